package valmemex.common.files;

// This class contains localized strings
// The method toString() returns the localized string instead of the plain string

public class LocalizedString {

  /**
   * Pairs a key with its display text. toString returns the display text so the object can be
   * shown directly, and getName returns the key.
   */
  public LocalizedString(String name, String localized_name) {
    _name = name;
    _localized_name = localized_name;
  }

  public void setLocalizedString(String name, String localized_name) {
    _name = name;
    _localized_name = localized_name;
  }

  public String getName () { return _name; }

  @Override
  public String toString () { return _localized_name; }

  private String _name;
  private String _localized_name;
}
