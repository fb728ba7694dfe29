/*
 * A store of FilamentModel profiles with bulk add, lookup, removal, reordering, JSON load and
 * export, and a LiveData to observe. Apart from the abstract members it adds only default aliases.
 * Each alias passes its arguments unchanged to addProfile, replaceProfile, getProfiles or one of
 * the two buildDetails overloads and returns that result as is.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Profiles are addressed both by uid (getProfile, replaceProfile, removeProfile) and by position
 * (moveProfile).
 */
public interface ProfileRepository {

	/**
	 * Returns a boolean, as the other changing methods here do; the aliases below pass that value
	 * on untouched.
	 */
	public boolean addProfiles(ArrayList<FilamentModel> arraylist);

	public FilamentModel getProfile(String s);

	public ArrayList getProfiles();

	/**
	 * count and getSize are separate abstract members; nothing in this interface ties them to the
	 * same value.
	 */
	public int count();

	public boolean removeProfile(String s);

	public boolean clear();

	public int getSize();

	public boolean moveProfile(int i, int j);

	/**
	 * The three-argument form; createIdentifierWithCategory is the only alias that forwards to it.
	 */
	public ItemDetails buildDetails(int i, String s, String s1);

	/**
	 * Every ItemDetails alias except createIdentifierWithCategory forwards to this two-argument
	 * form, so an implementation's version decides what all of them return.
	 */
	public ItemDetails buildDetails(int i, String s);

	/**
	 * The LiveData has no type parameter, so observers must cast what they receive.
	 */
	public LiveData getObservable();

	public boolean loadFromJson(String s);

	public JSONObject toJson(FilamentModel profile);

	public boolean addProfile(FilamentModel profile);

	public boolean replaceProfile(String s, FilamentModel profile);

	// Other names callers use. Adding goes through addProfile; updating replaces the model with
	// this uid; the details are those buildDetails builds for a type and value.

	default boolean addTask(FilamentModel profile) { return addProfile(profile); }
	/**
	 * The add aliases differ only in name. None checks its argument, so a null profile reaches
	 * addProfile as it is, and an implementation that overrides one of them stops it from matching
	 * addProfile.
	 */
	default boolean add(FilamentModel profile) { return addProfile(profile); }
	default boolean insert(FilamentModel profile) { return addProfile(profile); }
	default boolean insertTask(FilamentModel profile) { return addProfile(profile); }
	default boolean create(FilamentModel profile) { return addProfile(profile); }
	default boolean insertEntry(FilamentModel profile) { return addProfile(profile); }
	default boolean save(FilamentModel profile) { return addProfile(profile); }
	default boolean saveTask(FilamentModel profile) { return addProfile(profile); }
	default boolean createEntry(FilamentModel profile) { return addProfile(profile); }
	default boolean insertRecord(FilamentModel profile) { return addProfile(profile); }

	/**
	 * Each update alias keeps replaceProfile's argument order, uid first.
	 */
	default boolean updateTask(String uid, FilamentModel profile) { return replaceProfile(uid, profile); }
	default boolean update(String uid, FilamentModel profile) { return replaceProfile(uid, profile); }
	default boolean updateEntry(String uid, FilamentModel profile) { return replaceProfile(uid, profile); }
	default boolean updateRecord(String uid, FilamentModel profile) { return replaceProfile(uid, profile); }

	default ItemDetails buildDescription(int type, String value) { return buildDetails(type, value); }
	default ItemDetails buildEntryKey(int type, String value) { return buildDetails(type, value); }
	default ItemDetails buildHash(int type, String value) { return buildDetails(type, value); }
	default ItemDetails buildId(int type, String value) { return buildDetails(type, value); }
	default ItemDetails buildKey(int type, String value) { return buildDetails(type, value); }
	default ItemDetails buildPayload(int type, String value) { return buildDetails(type, value); }
	default ItemDetails buildTaskData(int type, String value) { return buildDetails(type, value); }
	default ItemDetails buildTaskInfo(int type, String value) { return buildDetails(type, value); }
	default ItemDetails buildTaskKey(int type, String value) { return buildDetails(type, value); }
	default ItemDetails buildTitle(int type, String value) { return buildDetails(type, value); }
	/**
	 * computeHash, computeKey and computeSize compute nothing themselves; like the other aliases,
	 * they return whatever buildDetails(type, value) returns.
	 */
	default ItemDetails computeHash(int type, String value) { return buildDetails(type, value); }
	default ItemDetails computeKey(int type, String value) { return buildDetails(type, value); }
	default ItemDetails computeSize(int type, String value) { return buildDetails(type, value); }
	default ItemDetails createEntryId(int type, String value) { return buildDetails(type, value); }
	default ItemDetails createIdentifier(int type, String value) { return buildDetails(type, value); }
	default ItemDetails createKey(int type, String value) { return buildDetails(type, value); }
	default ItemDetails createTaskKey(int type, String value) { return buildDetails(type, value); }
	default ItemDetails createUid(int type, String value) { return buildDetails(type, value); }
	default ItemDetails describe(int type, String value) { return buildDetails(type, value); }
	default ItemDetails describeTask(int type, String value) { return buildDetails(type, value); }
	/**
	 * The find, get and lookup names also just call buildDetails; whether that reads stored state
	 * depends on the implementation.
	 */
	default ItemDetails findTaskState(int type, String value) { return buildDetails(type, value); }
	default ItemDetails generateId(int type, String value) { return buildDetails(type, value); }
	default ItemDetails generateKey(int type, String value) { return buildDetails(type, value); }
	default ItemDetails generateTaskId(int type, String value) { return buildDetails(type, value); }
	default ItemDetails getBlockType(int type, String value) { return buildDetails(type, value); }
	default ItemDetails getDetails(int type, String value) { return buildDetails(type, value); }
	default ItemDetails getTaskData(int type, String value) { return buildDetails(type, value); }
	default ItemDetails getTaskDetails(int type, String value) { return buildDetails(type, value); }
	default ItemDetails getTaskInfo(int type, String value) { return buildDetails(type, value); }
	default ItemDetails getTaskLabel(int type, String value) { return buildDetails(type, value); }
	default ItemDetails lookupTaskInfo(int type, String value) { return buildDetails(type, value); }
	default ItemDetails resolveKey(int type, String value) { return buildDetails(type, value); }

	/**
	 * Returns exactly what getProfiles returns, with no copy made here.
	 */
	default ArrayList getItems() { return getProfiles(); }

	/**
	 * extra becomes buildDetails' third argument.
	 */
	default ItemDetails createIdentifierWithCategory(int type, String value, String extra) { return buildDetails(type, value, extra); }
}
