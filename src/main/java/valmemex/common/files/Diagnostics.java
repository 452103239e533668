/*
 * Loads, once, the list of diagnostic executables and their categories when the singleton Instance
 * is built, reading the file named by the DiagnosticListFile configuration attribute. Each line
 * gives an executable path and a category. Lines with fewer than two tokens are skipped, and paths
 * that do not exist on disk are traced and dropped. The kept executables, their distinct
 * categories and an executable-to-category map are then served by the accessors, and main prints
 * them for a manual check.
 */
package valmemex.common.files;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

// Represents the diagnostics list file

public class Diagnostics {
  public static final Diagnostics Instance = new Diagnostics();

  /**
   * Returns the list of all EXE that are to be executed as diagnostics.
   */
  public ArrayList<String> getExecutables() { return _executables; }

  /**
   * Returns the list of all categories.
   */
  public ArrayList<String> getCategories() { return _categories; }

  /**
   * Case-sensitive exact match against the distinct categories gathered by the constructor.
   */
  public boolean categoryExists(String name) {
    for (String category : _categories)
      if (category.equals(name))
        return true;
    return false;
  }

  /**
   * Returns the category of the given executable.
   */
  public String getExecutableCategory(String executable) {
    // Returns null for an executable that was never listed or was dropped because its file did not
    // exist.
    return _map.get(executable);
  }

  /**
   * Singleton private constructor.
   * Only the static member Instance can invoke the constructor.
   */
  private Diagnostics() {
    try (BufferedReader br = new BufferedReader(new FileReader(CONFIGURATION.getInstance().getAttributeValue("DiagnosticListFile")))) {
      HashSet<String> cats = new HashSet<String>();
      String line = null;
      for(;;) {
        line = br.readLine();
        if (line == null)
          break;
        // Splits on runs of spaces or tabs, so a path containing spaces cannot be listed; for
        // 'a.exe  net extra' the tokens are a.exe, net and extra, and the third is ignored.
        String [] tokens = line.split("[ \t]+");
        if (tokens.length < 2)
          continue;
        String executable = tokens[0];
        String category = tokens[1];
        File exe_file = new File(executable);
        if (!exe_file.exists()) {
          Trace.println("ERROR DiagnosticsList: diagnostic '" + executable + "' does not exist. Ignored.");
        } else {
          _executables.add(executable);
          // If the same executable appears twice it is added to the list twice, while the map
          // keeps the later category.
          _map.put(executable, category);
          cats.add(category);
        }
      }
      // Categories go through a HashSet to drop duplicates, then are sorted because the set's
      // iteration order is unspecified.
      Collections.sort(_executables);
      _categories = new ArrayList<String>(cats);
      Collections.sort(_categories);
    } catch (Exception ex) {
        Trace.println(ex);
    }
  }

  private HashMap<String, String> _map = new HashMap<String, String>(0);
  private ArrayList<String> _executables =  new ArrayList<String>(0);
  /**
   * If opening or reading the file fails, the exception is traced and this stays null, so
   * getCategories then returns null.
   */
  private ArrayList<String> _categories = null;

  public static void main(String args[]) {
    try {
      Diagnostics diag = Diagnostics.Instance;
      System.out.println("diagnostics:");
      for(String d : diag.getExecutables())
        System.out.println(" " + d + "\t\t" + diag.getExecutableCategory(d));
      System.out.println("categories:");
      for(String c : diag.getCategories())
        System.out.println(" " + c);
      System.out.println("category of exe: " + diag.getExecutableCategory("\\vision\\DL\\keyboard-diags\\keyboard-diags.exe"));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }  
}
