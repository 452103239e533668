/*
 * Wraps a one-element XML document, via XMLBase, whose Value attribute tracks a run's lifecycle:
 * waiting, running, paused, done or canceled. Each set method writes one literal value and each is
 * method compares against it. No transition order is enforced, so any state may follow any other.
 * getLocalizedState turns the stored value into display text.
 */
package valmemex.common.files;

import java.io.File;
import java.io.InputStream;

import valmemex.common.localization.GUIDictionary;

public class STATE extends XMLBase {
    
    /**
     * A freshly created state starts as waiting.
     */
    public STATE()  throws Exception {
    	super("<STATE Value=\"waiting\" />");
    }
    
    public STATE(InputStream is)  throws Exception {
    	super(is);
    }
    
    public STATE(File file)  throws Exception {
    	super(file);
    }
    
    public String getValue() {
        return getAttributeValue("Value");
    }
    
    public String getLocalizedState() {
        // Matching is exact and case-sensitive, so any other stored value returns an empty string.
        String value = getValue();
        if (value.equals("waiting"))
            return _waiting;
        else if (value.equals("running"))
            return _running;
        else if (value.equals("done"))
            return _done;
        else if (value.equals("canceled"))
            return _canceled;
        else if (value.equals("paused"))
            return _paused;
        else
            return "";
    }
    
    public void setCanceled() {
    	setAttributeValue("Value", "canceled");
    }

    public boolean isCanceled() {
    	return getAttributeValue("Value").equals("canceled");
    }

    public void setDone() {
    	setAttributeValue("Value", "done");
    }
    
    public boolean isDone() {
    	return getAttributeValue("Value").equals("done");
    }

    public void setPaused() {
    	setAttributeValue("Value", "paused");
    }

    public boolean isPaused() {
    	return getAttributeValue("Value").equals("paused");
    }
    
    public void setRunning() {
    	setAttributeValue("Value", "running");
    }

    public boolean isRunning() {
    	return getAttributeValue("Value").equals("running");
    }
    
    public void setWaiting() {
    	setAttributeValue("Value", "waiting");
    }
    
    public boolean isWaiting() {
    	return getAttributeValue("Value").equals("waiting");
    }

    /**
     * Resolved once at class initialization from GUIDictionary, with the English text used when no
     * entry exists.
     */
    private static final String _canceled  = GUIDictionary.getInstance().getMessage("canceled", "Canceled");
    private static final String _done      = GUIDictionary.getInstance().getMessage("done",     "Done");
    private static final String _paused    = GUIDictionary.getInstance().getMessage("paused",    "Paused");
    private static final String _running   = GUIDictionary.getInstance().getMessage("running", "Running");
    private static final String _waiting   = GUIDictionary.getInstance().getMessage("waiting", "Waiting");

}
