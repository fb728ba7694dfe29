/*
 * A static table of int values and int arrays, plus fields that refer to AppCompat's generated
 * styleable arrays and index fields. Nothing is computed here; every field is set once during
 * class initialization.
 */
package unnamed;

public abstract class ResourceIds3 {
   /**
    * None of these fields is final, so none is a compile-time constant: they cannot label switch
    * cases, and an assignment from anywhere changes the value for every reader. Many values repeat
    * under different names (constantA and constantA2 are both 2), so a value does not identify a
    * single field.
    */
   public static int constantA = 2;
   public static int constantA0 = 1;
   public static int constantA1 = 4;
   public static int constantA2 = 2;
   public static int constantA3 = 21;
   public static int constantB = 3;
   public static int constantB0 = 86;
   public static int constantB1 = 5;
   public static int constantB2 = 3;
   public static int constantB3 = 22;
   public static int constantC = 4;
   public static int constantC0 = 116;
   public static int constantC1 = 6;
   public static int constantC2 = 4;
   public static int constantC3 = 23;
   public static int constantD = 5;
   public static int constantD0 = 117;
   public static int constantD1 = 7;
   public static int constantD3 = 24;
   public static int constantE0 = 118;
   public static int constantE1 = 8;
   public static int constantE2 = 0;
   public static int constantE3 = 25;
   public static int constantF0 = 119;
   public static int constantF1 = 9;
   public static int constantF2 = 1;
   public static int constantF3 = 26;
   public static int constantG = 0;
   public static int constantG0 = 120;
   public static int constantG1 = 10;
   public static int constantG2 = 2;
   public static int constantG3 = 27;
   public static int constantH = 1;
   public static int constantH0 = 121;
   public static int constantH1 = 11;
   public static int constantH2 = 3;
   public static int constantH3 = 28;
   public static int constantI = 2;
   public static int constantI0 = 122;
   public static int constantI1 = 12;
   public static int constantI2 = 4;
   public static int constantI3 = 29;
   public static int constantJ = 3;
   public static int constantJ0 = 123;
   public static int constantJ1 = 13;
   public static int constantJ2 = 5;
   public static int constantK = 4;
   public static int constantK0 = 124;
   public static int constantK1 = 14;
   public static int constantK2 = 6;
   public static int constantK3 = 0;
   public static int constantL = 5;
   public static int constantL0 = 125;
   public static int constantL1 = 15;
   public static int constantL2 = 7;
   public static int constantL3 = 4;
   public static int constantM = 6;
   public static int constantM0 = 126;
   public static int constantM1 = 16;
   public static int constantM2 = 8;
   public static int constantN = 7;
   public static int constantN1 = 17;
   public static int constantN2 = 9;
   public static int constantN3 = 0;
   public static int constantO0 = 0;
   public static int constantO1 = 18;
   public static int constantO2 = 10;
   public static int constantO3 = 1;
   public static int constantP1 = 19;
   public static int constantP2 = 11;
   public static int constantP3 = 2;
   public static int constantQ = 1;
   public static int constantQ0 = 0;
   public static int constantQ1 = 20;
   public static int constantQ2 = 12;
   public static int constantR = 2;
   public static int constantR0 = 1;
   public static int constantR1 = 21;
   public static int constantR2 = 13;
   public static int constantR3 = 0;
   public static int constantS = 3;
   public static int constantS0 = 2;
   public static int constantS1 = 22;
   public static int constantS3 = 1;
   public static int constantT0 = 3;
   public static int constantT2 = 0;
   public static int constantT3 = 2;
   public static int constantU = 0;
   public static int constantU1 = 1;
   public static int constantU2 = 1;
   public static int constantV = 1;
   public static int constantV0 = 0;
   public static int constantV1 = 5;
   public static int constantV2 = 2;
   public static int constantW = 2;
   public static int constantW0 = 1;
   public static int constantW1 = 7;
   public static int constantW2 = 3;
   public static int constantX = 3;
   public static int constantX0 = 2;
   public static int constantX1 = 8;
   public static int constantX2 = 4;
   public static int constantY0 = 3;
   public static int constantY2 = 5;
   public static int constantZ = 0;
   public static int constantZ1 = 0;
   public static int constantZ2 = 10;
   public static int constanta0 = 1;
   public static int constanta2 = 2;
   public static int constanta3 = 11;
   public static int constantb = 0;
   public static int constantb0 = 2;
   public static int constantb1 = 0;
   public static int constantb3 = 12;
   public static int constantc = 1;
   public static int constantc0 = 3;
   public static int constantc1 = 1;
   public static int constantc3 = 13;
   public static int constantd = 2;
   public static int constantd0 = 4;
   public static int constantd1 = 2;
   public static int constantd2 = 0;
   public static int constantd3 = 14;
   public static int constante = 3;
   public static int constante0 = 5;
   public static int constante1 = 3;
   public static int constante2 = 1;
   public static int constante3 = 15;
   public static int constantf = 7;
   public static int constantf0 = 6;
   public static int constantf1 = 4;
   public static int constantg = 9;
   public static int constantg1 = 5;
   public static int constantg2 = 0;
   public static int constantg3 = 0;
   public static int constanth = 10;
   public static int constanth0 = 1;
   public static int constanth1 = 6;
   public static int constanth2 = 1;
   public static int constanth3 = 2;
   public static int constanti = 12;
   public static int constanti0 = 2;
   public static int constanti1 = 7;
   public static int constanti2 = 2;
   public static int constanti3 = 3;
   public static int constantj = 13;
   public static int constantj0 = 3;
   public static int constantj1 = 8;
   public static int constantj2 = 3;
   public static int constantj3 = 4;
   public static int constantk = 14;
   public static int constantk0 = 4;
   public static int constantk2 = 4;
   public static int constantk3 = 5;
   public static int constantl = 15;
   public static int constantl0 = 5;
   public static int constantl2 = 5;
   public static int constantl3 = 6;
   public static int constantm = 17;
   public static int constantm0 = 6;
   public static int constantm1 = 0;
   public static int constantm2 = 6;
   public static int constantm3 = 7;
   public static int constantn = 20;
   public static int constantn0 = 7;
   public static int constantn1 = 1;
   public static int constantn2 = 7;
   public static int constantn3 = 8;
   public static int constanto = 22;
   public static int constanto0 = 8;
   public static int constanto2 = 8;
   public static int constanto3 = 9;
   public static int constantp = 25;
   public static int constantp0 = 9;
   public static int constantp1 = 0;
   public static int constantp2 = 9;
   public static int constantp3 = 10;
   public static int constantq = 26;
   public static int constantq0 = 10;
   public static int constantq1 = 1;
   public static int constantq2 = 10;
   public static int constantq3 = 11;
   public static int constantr = 27;
   public static int constantr0 = 11;
   public static int constantr1 = 2;
   public static int constantr2 = 11;
   public static int constantr3 = 12;
   public static int constants = 28;
   public static int constants0 = 12;
   public static int constants1 = 3;
   public static int constants2 = 12;
   public static int constants3 = 13;
   public static int constantt0 = 13;
   public static int constantt1 = 4;
   public static int constantt2 = 13;
   public static int constantt3 = 14;
   public static int constantu = 0;
   public static int constantu0 = 14;
   public static int constantu1 = 5;
   public static int constantu2 = 14;
   public static int constantu3 = 15;
   public static int constantv0 = 15;
   public static int constantv2 = 15;
   public static int constantv3 = 16;
   public static int constantw = 0;
   public static int constantw0 = 18;
   public static int constantw1 = 0;
   public static int constantw2 = 16;
   public static int constantw3 = 17;
   public static int constantx0 = 19;
   public static int constantx1 = 1;
   public static int constantx3 = 18;
   public static int constanty1 = 2;
   public static int constanty2 = 0;
   public static int constanty3 = 19;
   public static int constantz = 0;
   public static int constantz0 = 0;
   public static int constantz1 = 3;
   public static int constantz2 = 1;
   public static int constantz3 = 20;
   /**
    * Each array is one shared mutable object, so writing an element through any reference changes
    * it for all code reading this field. Every array in this class lists its entries in ascending
    * order.
    */
   public static int[] styleablea = new int[]{2130968634, 2130968635, 2130968636, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968688, 2130968701, 2130968702, 2130968728, 2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968771, 2130968776, 2130968805, 2130968817, 2130968834, 2130968849, 2130968850, 2130968911, 2130968914, 2130968949, 2130968958};
   public static int[] styleablet = new int[]{16842931};
   public static int[] styleablev = new int[]{16843071};
   /**
    * styleablex and styleableO are empty arrays rather than null, so their length reads as 0
    * without a null check.
    */
   public static int[] styleablex = new int[0];
   public static int[] styleabley = new int[]{2130968634, 2130968635, 2130968663, 2130968761, 2130968914, 2130968958};
   public static int[] styleableE = new int[]{2130968734, 2130968772};
   public static int[] styleableF = new int[]{16842994, 2130968648, 2130968649, 2130968794, 2130968795, 2130968814, 2130968891, 2130968892};
   public static int[] styleableO = new int[0];
   public static int[] styleableP = new int[]{16843033, 2130968905, 2130968947, 2130968948};
   public static int[] styleableT = new int[]{16843074, 2130968944, 2130968945, 2130968946};
   public static int[] styleableY = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
   public static int[] styleableg0 = new int[]{
      16842804,
      2130968629,
      2130968630,
      2130968631,
      2130968632,
      2130968633,
      2130968710,
      2130968711,
      2130968712,
      2130968713,
      2130968715,
      2130968716,
      2130968717,
      2130968718,
      2130968729,
      2130968742,
      2130968747,
      2130968756,
      2130968780,
      2130968789,
      2130968927,
      2130968938
   };
   public static int[] styleabley0 = new int[]{
      16842839,
      16842926,
      2130968576,
      2130968577,
      2130968578,
      2130968579,
      2130968580,
      2130968581,
      2130968582,
      2130968583,
      2130968584,
      2130968585,
      2130968586,
      2130968587,
      2130968588,
      2130968590,
      2130968591,
      2130968592,
      2130968593,
      2130968594,
      2130968595,
      2130968596,
      2130968597,
      2130968598,
      2130968599,
      2130968600,
      2130968601,
      2130968602,
      2130968603,
      2130968604,
      2130968605,
      2130968606,
      2130968607,
      2130968608,
      2130968612,
      2130968615,
      2130968616,
      2130968617,
      2130968618,
      2130968628,
      2130968640,
      2130968641,
      2130968642,
      2130968643,
      2130968644,
      2130968645,
      2130968650,
      2130968651,
      2130968658,
      2130968659,
      2130968668,
      2130968669,
      2130968670,
      2130968671,
      2130968672,
      2130968673,
      2130968674,
      2130968675,
      2130968676,
      2130968677,
      2130968686,
      2130968692,
      2130968697,
      2130968698,
      2130968703,
      2130968705,
      2130968720,
      2130968722,
      2130968724,
      2130968725,
      2130968727,
      2130968763,
      2130968770,
      2130968790,
      2130968791,
      2130968792,
      2130968793,
      2130968796,
      2130968797,
      2130968798,
      2130968799,
      2130968800,
      2130968801,
      2130968802,
      2130968803,
      2130968804,
      2130968828,
      2130968829,
      2130968830,
      2130968833,
      2130968835,
      2130968865,
      2130968866,
      2130968867,
      2130968868,
      2130968876,
      2130968881,
      2130968883,
      2130968884,
      2130968898,
      2130968899,
      2130968923,
      2130968928,
      2130968929,
      2130968930,
      2130968931,
      2130968932,
      2130968933,
      2130968934,
      2130968935,
      2130968936,
      2130968937,
      2130968959,
      2130968960,
      2130968961,
      2130968962,
      2130968972,
      2130968975,
      2130968976,
      2130968977,
      2130968978,
      2130968979,
      2130968980,
      2130968981,
      2130968982,
      2130968983,
      2130968984
   };
   public static int[] styleableN0 = new int[]{2130968622};
   public static int[] styleableP0 = new int[]{16843016, 2130968655, 2130968656, 2130968657};
   public static int[] styleableU0 = new int[]{16843015, 2130968646, 2130968652, 2130968653};
   public static int[] styleableZ0 = new int[]{2130968626, 2130968627, 2130968639, 2130968667, 2130968714, 2130968759, 2130968897, 2130968940};
   public static int[] styleablea1 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968702, 2130968704, 2130968811, 2130968888};
   public static int[] styleablek1 = new int[]{16842931, 16842996, 16842997, 16843137};
   public static int[] styleablel1 = new int[]{16843436, 16843437};
   public static int[] styleableo1 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
   public static int[] styleablev1 = new int[]{
      16842754,
      16842766,
      16842960,
      16843014,
      16843156,
      16843230,
      16843231,
      16843233,
      16843234,
      16843235,
      16843236,
      16843237,
      16843375,
      2130968589,
      2130968609,
      2130968610,
      2130968624,
      2130968679,
      2130968767,
      2130968768,
      2130968820,
      2130968887,
      2130968963
   };
   public static int[] styleableT1 = new int[]{
      16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130968847, 2130968909
   };
   public static int[] styleableY1 = new int[]{16843126, 16843465, 2130968823};
   public static int[] styleableb2 = new int[]{2130968907};
   public static int[] styleablec2 = new int[]{2130968824, 2130968827};
   public static int[] styleablef2 = new int[]{
      16842970,
      16843039,
      16843296,
      16843364,
      2130968662,
      2130968678,
      2130968689,
      2130968760,
      2130968769,
      2130968781,
      2130968862,
      2130968863,
      2130968874,
      2130968875,
      2130968910,
      2130968915,
      2130968973
   };
   public static int[] styleablex2 = new int[]{16842930, 16843126, 16843131, 16843362, 2130968834};
   public static int[] styleableD2 = new int[]{
      16843044,
      16843045,
      16843074,
      2130968890,
      2130968904,
      2130968919,
      2130968920,
      2130968924,
      2130968941,
      2130968942,
      2130968943,
      2130968964,
      2130968965,
      2130968966
   };
   public static int[] styleableS2 = new int[]{
      16842901,
      16842902,
      16842903,
      16842904,
      16842906,
      16842907,
      16843105,
      16843106,
      16843107,
      16843108,
      16843692,
      16844165,
      2130968747,
      2130968756,
      2130968927,
      2130968938
   };
   public static int[] styleablef3 = new int[]{
      16842927,
      16843072,
      2130968647,
      2130968664,
      2130968665,
      2130968680,
      2130968681,
      2130968682,
      2130968683,
      2130968684,
      2130968685,
      2130968805,
      2130968806,
      2130968807,
      2130968812,
      2130968815,
      2130968816,
      2130968834,
      2130968911,
      2130968912,
      2130968913,
      2130968949,
      2130968950,
      2130968951,
      2130968952,
      2130968953,
      2130968954,
      2130968955,
      2130968956,
      2130968957
   };
   public static int[] styleableJ3 = new int[]{16842752, 16842970, 2130968825, 2130968826, 2130968939};
   public static int[] styleableM3 = new int[]{16842964, 2130968637, 2130968638};
   public static int[] styleableQ3 = new int[]{16842960, 16842994, 16842995};
   /**
    * The array fields refer to the same array objects as AppCompat's R.styleable, while the int
    * fields hold copies of its index values taken when this class initializes.
    */
   public static int[] BackgroundHelper = androidx.appcompat.R.styleable.ViewBackgroundHelper;
   public static int BackgroundHelper_background = androidx.appcompat.R.styleable.ViewBackgroundHelper_android_background;
   public static int BackgroundHelper_backgroundTint = androidx.appcompat.R.styleable.ViewBackgroundHelper_backgroundTint;
   public static int BackgroundHelper_backgroundTintMode = androidx.appcompat.R.styleable.ViewBackgroundHelper_backgroundTintMode;
   public static int[] CheckedTextView = androidx.appcompat.R.styleable.CheckedTextView;
   public static int CheckedTextView_android_checkMark = androidx.appcompat.R.styleable.CheckedTextView_android_checkMark;
   public static int CheckedTextView_checkMarkCompat = androidx.appcompat.R.styleable.CheckedTextView_checkMarkCompat;
   public static int CheckedTextView_checkMarkTint = androidx.appcompat.R.styleable.CheckedTextView_checkMarkTint;
   public static int CheckedTextView_checkMarkTintMode = androidx.appcompat.R.styleable.CheckedTextView_checkMarkTintMode;
   /**
    * Y1, Z1 and a2 follow the same pattern for AppCompat's PopupWindow styleable array and two of
    * its index fields.
    */
   public static int[] Y1 = androidx.appcompat.R.styleable.PopupWindow;
   public static int Z1 = androidx.appcompat.R.styleable.PopupWindow_android_popupBackground;
   public static int a2 = androidx.appcompat.R.styleable.PopupWindow_overlapAnchor;
   /**
    * This group refers to AppCompatImageView's styleable array and its src, tint and tintMode
    * index fields.
    */
   public static int[] imageViewAttrs = androidx.appcompat.R.styleable.AppCompatImageView;
   public static int imageViewSrc = androidx.appcompat.R.styleable.AppCompatImageView_android_src;
   public static int imageViewTint = androidx.appcompat.R.styleable.AppCompatImageView_tint;
   public static int imageViewTintMode = androidx.appcompat.R.styleable.AppCompatImageView_tintMode;
}
