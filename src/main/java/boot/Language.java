/*
 * Named language value compared and hashed by its name only, so two instances with the same name
 * are equal and interchangeable as map keys. Instances can only be built inside the class, and
 * ENGLISH is the one exposed as a constant. toString returns the name, for display.
 */
package boot;

public final class Language
{
  public static final Language ENGLISH = new Language("English");
  private String name;

  public final boolean equals(Object o)
  {
    // instanceof is false for null, so equals(null) returns false rather than throwing.
    if (((o instanceof Language)) && (((Language)o).name.equals(this.name)))
    {
      return true;
    }
    return false;
  }

  public final int hashCode() {
    // Consistent with equals, because both use only the name.
    return this.name.hashCode();
  }

  public final String toString() {
    return this.name;
  }

  private Language(String lang) {
    this.name = lang;
  }

  static {
    new Language("French");
    new Language("Spanish");
    new Language("Dutch");
    new Language("Norwegian");
    new Language("Danish");
    new Language("Swedish");
    new Language("Finnish");
    new Language("Icelandic");
    new Language("German");
    new Language("Italian");
    new Language("Japanese");
    new Language("Chinese");
    new Language("Thai");
    new Language("Korean");
    new Language("Indonesian");
    new Language("Malaysian");
    new Language("Polish");
    new Language("Russian");
    new Language("Arabic");
    new Language("Ukranian");
    new Language("Czech");
    new Language("Hungarian");
    new Language("Greek");
    new Language("Hebrew");
    new Language("Croatian");
    new Language("Slovenian");
    new Language("Turkish");
    new Language("Bulgarian");
    new Language("Romanian");
    new Language("Serbian");
    new Language("Latvian");
    new Language("Lithuanian");
    new Language("Portuguese");
    new Language("Cantonese");
    new Language("Mandarin");
    new Language("Flemish");
    new Language("Estonian");
    new Language("English RNIB");
    new Language("Brazilian Portuguese");
    new Language("Euro Portuguese");
    new Language("English SDH");
    new Language("Slovak");
    new Language("Hindi");
    new Language("Tagalog");
    new Language("Bahasa");
    new Language("Traditional Chinese");
    new Language("Simplified Chinese");
    new Language("Aramaic");
    new Language("Latin Spanish");
    new Language("Castilian Spanish");
    new Language("Parisian French");
    new Language("Canadian French");
    new Language("Catalan");
    new Language("Kazakh");
    new Language("Tamil");
    new Language("Telugu");
    new Language("Urdu");
    new Language("Austrian");
    new Language("UK English");
    new Language("Austrailian English");
    new Language("US English");
    new Language("Vietnamese");
    new Language("Mandarin TWN");
    new Language("Mandarin PRC");
  }
}
