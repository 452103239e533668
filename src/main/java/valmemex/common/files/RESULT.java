/*
 * Wraps a one-element XML document, through XMLBase, whose Value attribute holds a test outcome
 * (unknown, failed, passed, unselected or bypassed), with optional Message, ErrorCode and
 * Condition attributes. Each set/is pair writes or compares one literal value. updateResult folds
 * another RESULT into this one so an outcome can build up over many steps, and getLocalizedResult
 * maps the stored value to display text.
 */
package valmemex.common.files;

import java.io.File;
import java.io.InputStream;

import valmemex.common.localization.GUIDictionary;

public class RESULT extends XMLBase {
    
    /**
     * A new result starts as unknown, which updateResult overwrites with the first result folded
     * into it.
     */
    public RESULT()  throws Exception {
    	super("<RESULT Value=\"unknown\" />");
    }
    
    public RESULT(InputStream is)  throws Exception {
    	super(is);
    }
    
    public RESULT(File file)  throws Exception {
    	super(file);
    }
    
    public void setUnknown() {
    	setAttributeValue("Value", "unknown");
    }
    
    public boolean isUnknown() {
    	return getAttributeValue("Value").equals("unknown");
    }
    
    public void setFailed() {
    	setAttributeValue("Value", "failed");
    }
    
    public boolean isFailed() {
    	return getAttributeValue("Value").equals("failed");
    }
    
    public void setPassed() {
    	setAttributeValue("Value", "passed");
    }
    
    public boolean isPassed() {
    	return getAttributeValue("Value").equals("passed");
    }
    
    public void setUnselected() {
    	setAttributeValue("Value", "unselected");
    }
    
    public boolean isUnselected() {
    	return getAttributeValue("Value").equals("unselected");
    }
    
    public void setBypassed() {
    	setAttributeValue("Value", "bypassed");
    }
    
    public boolean isBypassed() {
    	return getAttributeValue("Value").equals("bypassed");
    }
    
    public void setMessage(String message) {
    	setAttributeValue("Message", message);
    }
    
    public String getMessage() {
    	return getAttributeValue("Message");
    }
    
    public void setErrorCode(String val) {
    	setAttributeValue("ErrorCode", val);
    }
    
    public String getErrorCode() {
    	return getAttributeValue("ErrorCode");
    }
    
    /**
     * Stored as the text true or false, and getCondition returns true only for exactly true.
     */
    public void setCondition(boolean val) {
    	setAttributeValue("Condition", val ? "true" : "false");
    }
    
    public boolean getCondition() {
    	return getAttributeValue("Condition").equals("true");
    }
    
    /**
     * Runs under this object's lock. An unknown or unselected result always takes newr's value.
     * Otherwise a failed result stays failed, and newr wins only when it is neither passed nor
     * unselected. For example: passed + failed gives failed, passed + bypassed gives bypassed,
     * bypassed + passed stays bypassed, failed + unknown stays failed.
     */
    public synchronized void updateResult(RESULT newr) {
        if (isUnknown() || isUnselected() || !(newr.isPassed() || newr.isUnselected() || isFailed()))
            setResult(newr.getValue());
        
    }
    
    /*
     * Get aggregate result.
     */
    public String getValue() {
        return getAttributeValue("Value");
    }
    
    /*
     * Get localized aggregate result.
     */
    public String getLocalizedResult() {
        // Matching is exact and case-sensitive, so any other stored value yields the empty string.
        String result = getValue();
        if (result.equals("unselected"))
            return _result_unselected;
        else if (result.equals("failed"))
            return _result_failed; 
        else if (result.equals("passed"))
            return _result_passed; 
        else if (result.equals("bypassed"))
            return _result_bypassed; 
        else if (result.equals("unknown"))
            return _result_unknown; 
        else
            return "";
    }
    
    
    private void setResult(String value) {
        setAttributeValue("Value", value);
    }
    
    /**
     * Looked up once at class initialization, with the second argument as fallback text, so later
     * dictionary changes do not reach these strings.
     */
    private static final String _result_bypassed        = GUIDictionary.getInstance().getMessage("bypassed",    "Bypassed");
    private static final String _result_unselected        = GUIDictionary.getInstance().getMessage("unselected",    "Unselected");
    private static final String _result_failed        = GUIDictionary.getInstance().getMessage("failed",    "Failed");
    private static final String _result_passed        = GUIDictionary.getInstance().getMessage("passed",   "Passed");
    private static final String _result_unknown         = GUIDictionary.getInstance().getMessage("unknown",    "Unknown");
    
    static final String _newline = System.getProperty("line.separator");
}
