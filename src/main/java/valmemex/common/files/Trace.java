/*
 * Appends diagnostic messages and exception stack traces to trace.txt. The file is opened in
 * append mode and closed on every call, so each entry is written out at once.
 */
package valmemex.common.files;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JOptionPane;

public class Trace {
    private static final String trace_filename = "trace.txt";
    
    /**
     * Puts a one-line pointer on stderr, then appends the full stack trace. The relative file name
     * resolves against the process's working directory.
     */
    public static void println(Exception exception) {
        try {
            System.err.println(exception.getClass().getName() + " stack dumped in " + trace_filename);
            OutputStream fos = new FileOutputStream(trace_filename, true);
            PrintStream   ps = new PrintStream(fos);
            exception.printStackTrace(ps);
            ps.close();
            fos.close();
        } catch (Exception ex) {
            System.err.println(ex.getMessage());
        }
    }
    
    public static void println(boolean val) {
        println(Boolean.toString(val));
    }
    
    public static void println() {
        println("");
    }
    
    /**
     * Synchronized on the class so concurrent calls to this method do not interleave. I/O failures
     * are only printed to stderr, never thrown.
     */
    public synchronized static void println(String message) {
        try {
            OutputStream fos = new FileOutputStream(trace_filename, true);
            PrintStream   ps = new PrintStream(fos);
            ps.println(message);
            ps.close();
            fos.close();
        } catch (Exception ex) {
            System.err.println(ex.getMessage());
        }
    }
    
    /**
     * Logs the message first, then shows a modal dialog with no parent component, which blocks the
     * caller until it is closed.
     */
    public static void pop(String message) {
        println(message);
        JOptionPane.showMessageDialog(null, message);
    }
}
