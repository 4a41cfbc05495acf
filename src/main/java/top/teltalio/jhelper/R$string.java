/*
 * Holds int resource IDs for string resources in this package, one public static field per
 * resource name, with a private constructor so it is used only through its static fields. The
 * fields are not final, so Java does not inline them into callers as compile-time constants; each
 * use reads the field at run time, and any code in the program can reassign one. The values rise
 * in the alphabetical order of the field names and no two are equal.
 */
package top.teltalio.jhelper;

public final class R$string {
  /**
   * Each value is an opaque ID to pass to Resources or Context lookups, not the text itself;
   * compare or store it only as an ID.
   */
  public static int arabic = 2131951743;
  public static int audio_description = 2131951745;
  public static int basque = 2131951751;
  public static int brazil = 2131951754;
  public static int bulgarian = 2131951757;
  public static int cantonese = 2131951762;
  public static int catalan = 2131951763;
  public static int chinese = 2131951769;
  public static int croatian = 2131951798;
  public static int cyrillic = 2131951805;
  public static int czech = 2131951806;
  /**
   * Fields with similar names, such as czech and czechia, are separate resources with separate
   * IDs.
   */
  public static int czechia = 2131951807;
  public static int danish = 2131951808;
  public static int deaf_subtitles = 2131951809;
  public static int default_name = 2131951810;
  public static int denmark = 2131951812;
  public static int disable = 2131951816;
  public static int dubtitle = 2131951822;
  public static int dutch = 2131951824;
  public static int english = 2131951825;
  public static int estonian = 2131951831;
  public static int fil = 2131951895;
  public static int finland = 2131951898;
  public static int finnish = 2131951899;
  public static int france = 2131951900;
  public static int french = 2131951901;
  public static int gallegan = 2131951902;
  public static int german = 2131951903;
  public static int germany = 2131951904;
  public static int greek = 2131951905;
  public static int halh_mongolian = 2131951906;
  public static int hebrew = 2131951909;
  public static int hindi = 2131951911;
  public static int hong_kong = 2131951913;
  public static int hungarian = 2131951914;
  public static int hungary = 2131951915;
  public static int iceland = 2131951916;
  public static int icelandic = 2131951917;
  public static int india = 2131951921;
  public static int indonesia = 2131951922;
  public static int indonesian = 2131951923;
  public static int israel = 2131951932;
  public static int italian = 2131951933;
  public static int italy = 2131951934;
  public static int japanese = 2131951936;
  public static int kannada = 2131951938;
  public static int korean = 2131951939;
  public static int latin = 2131951942;
  public static int latin_america = 2131951943;
  public static int latvian = 2131951944;
  public static int lithuanian = 2131951983;
  public static int macedonian = 2131951986;
  public static int malay = 2131951988;
  public static int malayalam = 2131951989;
  public static int malaysia = 2131951990;
  public static int mandarin = 2131951991;
  public static int modern = 2131951995;
  public static int netherlands = 2131952034;
  public static int norway = 2131952044;
  public static int norwegian = 2131952045;
  /**
   * The non-ASCII letter in this name is legal in a Java identifier, so callers must reference the
   * field with the same character.
   */
  public static int norwegian_bokmål = 2131952046;
  public static int norwegian_nynorsk = 2131952047;
  public static int poland = 2131952086;
  public static int polish = 2131952087;
  public static int portugal = 2131952088;
  public static int portuguese = 2131952089;
  public static int romania = 2131952106;
  public static int romanian = 2131952107;
  public static int russian = 2131952108;
  public static int serbian = 2131952126;
  public static int simplified_chinese = 2131952128;
  public static int slovak = 2131952129;
  public static int slovakia = 2131952130;
  public static int slovenian = 2131952131;
  public static int spain = 2131952133;
  public static int spanish = 2131952134;
  public static int standard_estonian = 2131952135;
  public static int stripped = 2131952139;
  public static int sweden = 2131952142;
  public static int swedish = 2131952143;
  public static int tamil = 2131952144;
  public static int telugu = 2131952145;
  public static int thai = 2131952146;
  public static int thailand = 2131952147;
  public static int track = 2131952154;
  public static int traditional_chinese = 2131952155;
  public static int turkish = 2131952156;
  /**
   * Like norwegian_bokmål, this identifier contains a non-ASCII letter that callers must spell
   * exactly.
   */
  public static int türkiye = 2131952158;
  public static int ukrainian = 2131952160;
  public static int united_states = 2131952161;
  public static int vietnamese = 2131952169;
  public static int world = 2131952172;

  /**
   * The private constructor blocks instantiation; the class is only a holder for static IDs.
   */
  private R$string() {
  }
}
