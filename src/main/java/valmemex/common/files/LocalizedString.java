package valmemex.common.files;

// This class contains localized strings
// The method toString() returns the localized string instead of the plain string

public class LocalizedString {

  public LocalizedString(String s, String los) {
    _s = s;
    _los = los;
  }

  public void setLocalizedString(String s, String los) {
    _s = s;
    _los = los;
  }

  public String getName () { return _s; }

  @Override
  public String toString () { return _los; }

  private String _s;
  private String _los;
}
