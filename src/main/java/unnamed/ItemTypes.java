package unnamed;

/**
 * Groups empty abstract marker classes. Each of the seven named classes extends Base, which gives
 * them one common type, and none of them adds members.
 */
public interface ItemTypes {
	public static abstract class Beta extends Base {}
	public static abstract class Delta extends Base {}
	public static abstract class Epsilon extends Base {}
	public static abstract class Eta extends Base {}
	public static abstract class Gamma extends Base {}
	public static abstract class Theta extends Base {}
	public static abstract class Zeta extends Base {}
	public static abstract class Base {}
}
