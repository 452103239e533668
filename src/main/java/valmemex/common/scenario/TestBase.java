/*
 * Builds a tree of scenario nodes from XML and runs it recursively. Each recognized child element
 * (TEST, CONDITION, IF, ELSE, THEN, EXIT) becomes a node. run chooses a path from the Loop
 * attribute, the shared Notification abort flags, whether the node is a CDM leaf, and the Mode
 * attribute. It then launches an external executable, runs the children one after another, or runs
 * them on separate threads. Selection, visibility, weight and progress are kept per node and
 * summed up the tree; setVisible and reset clear the cached values so they are recomputed.
 * Outcomes are written to History and Errors, and a failure with stop-on-error set raises the
 * global abort flags so later nodes are bypassed.
 */
package valmemex.common.scenario;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valmemex.common.catalog.ARGUMENT;
import valmemex.common.files.Arguments;
import valmemex.common.files.CDM;
import valmemex.common.files.Errors;
import valmemex.common.files.History;
import valmemex.common.files.LocalizedString;
import valmemex.common.files.Notification;
import valmemex.common.files.RESULT;
import valmemex.common.files.STATE;
import valmemex.common.files.Trace;
import valmemex.common.files.XMLBase;
import valmemex.common.localization.Dictionary;
import valmemex.common.localization.ScenarioDictionary;
import valmemex.resources.Resources;

/**
 * One node of the scenario tree, wrapping an XML element. isCDM returns false here, so a node of
 * this class never launches an executable; only an override of isCDM turns a node into a runnable
 * CDM leaf.
 */
public class TestBase extends XMLBase
{
    public TestBase(String xml_string) throws Exception
    {
        super(xml_string);
        build();
    }

    public TestBase(Node node)
    {
        super(node);
        build();
    }

    public TestBase(File file) throws Exception
    {
        // The master scenario schema is passed to the base loader together with the file.
        super(file, Resources.getMasterScenarioXSD());
        build();
    }

    private void build()
    {
        // Only direct children are wrapped here. Text nodes, comments and unknown element names
        // make parse return null and are skipped.
        NodeList nList = getNode().getChildNodes();
        for (int i = 0; i < nList.getLength(); i++)
        {
            TestBase test_base = parse(nList.item(i));
            if (test_base != null)
            {
                _subtests.add(test_base);
            }
        }
    }

    public void add(TestBase test_base)
    {
        if (test_base != null)
        {
            // adoptNode moves the node into this document first, because appending a node owned by
            // another Document fails in DOM. Both steps keep the DOM children and _subtests in
            // step; a null argument is ignored.
            getDoc().adoptNode(test_base.getNode());
            getNode().appendChild(test_base.getNode());
            _subtests.add(test_base);
        }
    }

    /**
     * Maps an element name to its subclass. The match is case-sensitive, and any other name,
     * including "#text", yields null.
     */
    public static TestBase parse(Node node)
    {
        TestBase test_base = null;

        String node_name = node.getNodeName();

        if (node_name.equals("TEST"))
        {
            test_base = new TEST(node);
        }
        else if (node_name.equals("CONDITION"))
        {
            test_base = new CONDITION(node);
        }
        else if (node_name.equals("IF"))
        {
            test_base = new IF(node);
        }
        else if (node_name.equals("ELSE"))
        {
            test_base = new ELSE(node);
        }
        else if (node_name.equals("THEN"))
        {
            test_base = new THEN(node);
        }
        else if (node_name.equals("EXIT"))
        {
            test_base = new EXIT(node);
        }
        return test_base;
    }

    /**
     * While the node is running this returns the live elapsed time in milliseconds since
     * _start_time and stores it. Otherwise it returns the last stored value, which is 0 before any
     * run and after reset or setVisible.
     */
    public long getExecutionTime()
    {
        if (_state != null && _state.isRunning())
        {
            _execution_time = System.currentTimeMillis() - _start_time;
        }
        return _execution_time;
    }

    public TestBase preProcess() throws Exception
    {
        return this;
    }

    /**
     * Validates this node and then every descendant, stopping at the first exception. An empty
     * Loop is skipped, a non-numeric Loop throws NumberFormatException, and Loop="10000" is
     * rejected. A Name containing ':', '/', '?' or '|' is also rejected.
     */
    public void checkTest() throws Exception
    {
        String Name = getAttributeValue("Name");
        String Loop = getAttributeValue("Loop");

        if (Loop.length() > 0)
        {
            if (Integer.parseInt(Loop) > 9999)
            {
                throw new Exception("Test " + Name + " contains a Loop attribute greater than 9999");
            }
        }
        checkTest(Name, ":");
        checkTest(Name, "/");
        checkTest(Name, "?");
        checkTest(Name, "|");

        for (int j = 0; j < _subtests.size(); j++)
        {
            TestBase tb = _subtests.get(j);
            tb.checkTest();
        }
    }

    /**
     * Sets Loop to "0" on every TEST node in this subtree, including this one, so that run later
     * takes the runUnselected path for each of them.
     */
    public void resetChildrenLoops()
    {
        if (this instanceof TEST)
        {
            setAttributeValue("Loop", "0");
        }

        for (int j = 0; j < _subtests.size(); j++)
        {
            TestBase tb = _subtests.get(j);
            tb.resetChildrenLoops();
        }
    }

    /**
     * Normalizes Loop on every TEST node in the subtree to a positive count. For example, "5"
     * stays "5", while "-3", "0", an empty value or "abc" become "1"; a non-numeric value is also
     * logged.
     */
    public void setChildrenLoops()
    {
        if (this instanceof TEST)
        {
            String loop_str = getAttributeValue("Loop");
            int loop = 1;
            if (loop_str != null && !loop_str.isEmpty())
            {
                try
                {
                    loop = Integer.parseInt(loop_str);
                }
                catch (NumberFormatException ex)
                {
                    Trace.println(ex);
                }
            }
            if (loop <= 0)
            {
                loop = 1;
            }
            setAttributeValue("Loop", Integer.toString(loop));
        }

        for (int j = 0; j < _subtests.size(); j++)
        {
            TestBase tb = _subtests.get(j);
            tb.setChildrenLoops();
        }
    }

    /**
     * Marks the whole subtree unselected without running anything. Each child keeps its own
     * result, only this node's result is returned, and _state is left untouched.
     */
    public RESULT runUnselected() throws Exception
    {
        _result = new RESULT();
        _result.setUnselected();
        for (TestBase subtest : _subtests)
        {
            subtest.runUnselected();
        }
        return _result;
    }

    /**
     * Same walk as runUnselected, but it marks every node bypassed. run uses it once a global
     * abort has been signalled.
     */
    public RESULT runBypass() throws Exception
    {
        _result = new RESULT();
        _result.setBypassed();
        for (TestBase subtest : _subtests)
        {
            subtest.runBypass();
        }
        return _result;
    }

    public void applyUserSelectionFilter(boolean want_quick, boolean want_complete, boolean want_custom,
            boolean want_interactive)
    {
        // Quick and Interactive count as false unless they read "true", while Complete and Custom
        // count as true unless they read "false".
        boolean scenario_quick = getAttributeValue("Quick").equalsIgnoreCase("true");
        boolean scenario_complete = !getAttributeValue("Complete").equalsIgnoreCase("false");
        boolean scenario_custom = !getAttributeValue("Custom").equalsIgnoreCase("false");
        boolean scenario_interactive = getAttributeValue("Interactive").equalsIgnoreCase("true");

        boolean quick_ok = scenario_quick && want_quick;
        boolean complete_ok = scenario_complete && want_complete;
        boolean custom_ok = scenario_custom && want_custom;

        // Include interactive tests unless we don't want them
        boolean interact_ok = want_interactive || !scenario_interactive;

        // For example, a node with no category attributes, when the user asks only for quick
        // tests, gets quick_ok false, complete_ok true&&false and custom_ok true&&false, so it is
        // hidden. Each node is judged on its own attributes; a hidden parent does not hide its
        // children here.
        boolean selection = (quick_ok || complete_ok || custom_ok) && interact_ok;

        // setVisible must come first, because setSelected forces false on a node that is not
        // visible.
        setVisible(selection);
        setSelected(selection);

        for (TestBase child : _subtests)
        {
            child.applyUserSelectionFilter(want_quick, want_complete, want_custom, want_interactive);
        }
    }

    /**
     * Works bottom-up. It returns true when this node is a CDM or has a visible CDM descendant;
     * otherwise it hides and deselects the node. A node that is already hidden returns false at
     * once, and its subtree is not visited.
     */
    public boolean trim()
    {

        if (!isVisible())
        {
            return false;
        }

        boolean has_one_cdm_child = false;

        for (TestBase child : _subtests)
        {
            // The call sits on the right of |=, so every child is trimmed even after an earlier
            // child has returned true.
            has_one_cdm_child |= child.trim();
        }

        if (has_one_cdm_child)
        {
            return true;
        }

        if (isCDM())
        {
            return true;
        }
        else
        {
            setVisible(false);
            setSelected(false);
            return false;
        }
    }

    public RESULT run() throws Exception
    {

        _state = new STATE();
        _state.setRunning();
        _start_time = System.currentTimeMillis();
        // The order of the checks below matters: Loop 0 wins over an abort, an abort wins over
        // running a CDM, and Parallel mode is considered only for non-CDM nodes. Any Loop other
        // than 0 leads to a single pass here; a value that fails to parse is logged, and loop
        // stays 1.
        String Mode = getAttributeValue("Mode");

        String Loop = getAttributeValue("Loop");
        int loop = 1;
        // Set Loop if it is defined in the master file.
        if (!Loop.isEmpty())
        {
            try
            {
                loop = Integer.parseInt(Loop);
            }
            catch (NumberFormatException ex)
            {
                Trace.println(ex);
            }
        }
        Notification notification = Notification.Instance;
        if (loop == 0)
        {
            _result = runUnselected();
        }
        else if (notification.isTestAborted())
        {
            _result = runBypass();
        }
        else if (isCDM())
        {
            _result = runCDM();
        }
        else if (Mode.equals("Parallel"))
        {
            _result = runParallel();
        }
        else if (!_subtests.isEmpty())
        {
            _result = runSequential();
        }
        else
        {
            _result = new RESULT();
            _result.setPassed();
        }

        // A bypassed result counts here as well as a failed one. With stop-on-error set, either
        // one raises both abort flags, so later siblings take the runBypass path.
        if (!_result.isUnselected() && !_result.isPassed())
        {
            if (notification.isStopOnError())
            {
                notification.setTestAbortedByTestFailure(true);
                notification.setTestAborted(true);
            }
        }

        // The state becomes done and the time is fixed only after the result exists, so
        // getExecutionTime stops changing from this point.
        _state.setDone();
        _execution_time = System.currentTimeMillis() - _start_time;
        return _result;
    }

    @Override
    public String toString()
    {
        // Returns the localized version of name string, or the original value if not localized.
        ScenarioDictionary scen_dic = ScenarioDictionary.getInstance();
        return scen_dic.getMessage(getAttributeValue("Name"));
    }

    public ArrayList<TestBase> getAllSubtests()
    {
        // Returns the live list, so a caller that changes it changes this tree.
        return _subtests;
    }

    public boolean isSelected()
    {
        return _selected;
    }

    public boolean isVisible()
    {
        return _visible;
    }

    /**
     * Forced to false on an invisible node. The choice is mirrored into Loop only when the node
     * already has a non-empty Loop. For example, Loop="5" becomes "1" when selected and "0" when
     * not, so a deselected node later runs as unselected.
     */
    public void setSelected(boolean selected)
    {
        if (!_visible)
        {
            selected = false;
        }
        _selected = selected;
        if (getAttributeValue("Loop").isEmpty())
        {
            return;
        }
        if (selected)
        {
            setAttributeValue("Loop", "1");
        }
        else
        {
            setAttributeValue("Loop", "0");
        }
    }

    /**
     * Clears the run data of the whole subtree; selection, visibility and attributes are kept.
     */
    public void reset()
    {
        Trace.println("Scenario reset");
        resetR();
    }

    public boolean isInteractive()
    {
        return getAttributeValue("Interactive").equalsIgnoreCase("true");
    }

    public RESULT getResult()
    {
        return _result;
    }

    public STATE getState()
    {
        return _state;
    }

    public CDM getCDM()
    {
        return _cdm;
    }

    /**
     * Debug dump with one line per node, indented one space for each level. Line separators inside
     * the state, result and CDM text are replaced so that each node stays on a single line.
     */
    public String getTestStatus(int indent)
    {
        String newline = System.getProperty("line.separator");
        String indent_str = "";
        for (int i = 0; i < indent; i++)
        {
            indent_str += " ";
        }

        String str = indent_str + "<TEST Name=\"" + getAttributeValue("Name") + "\"/>";
        str += " s=" + _selected + " v=" + _visible + " ";

        if (_state != null)
        {
            str += _state.toXML().replaceAll(newline, " ");
        }

        if (_result != null)
        {
            str += _result.toXML().replaceAll(newline, " ");
        }

        if (_cdm != null)
        {
            str += "<CDM>" + _cdm.toString().replaceAll(newline, "   ") + "</CDM>";
        }

        str += newline;

        for (TestBase subtest : _subtests)
        {
            str += subtest.getTestStatus(indent + 1);
        }

        return str;
    }

    public boolean isLeaf()
    {
        return (_subtests.isEmpty());
    }

    public boolean isCDM()
    {
        return false;
    }

    /**
     * Counts the selected leaves under this node and caches the count in _weight. For example, a
     * parent with three leaf children, two of them selected, weighs 2. An unselected node returns
     * 0 without touching its cache. The cache is cleared only by setVisible and reset.
     */
    public int getWeight()
    {

        if (!isSelected())
        {
            return 0;
        }

        if (_weight > 0)
        {
            return _weight;
        }

        if (isLeaf())
        {
            _weight = 1;
            return 1;
        }

        _weight = 0;
        for (TestBase child : _subtests)
        {
            int child_weight = child.getWeight();
            _weight += child_weight;
        }
        return _weight;
    }

    /**
     * Weighted average of the children's percentages. For example, children with weights 1 and 3
     * at 100 and 20 give (100+60)/4 = 40. Once a node reaches 100, that value is returned without
     * recomputing. A leaf without a CDM reports 0.
     */
    public int getProgress()
    {

        if (!isSelected())
        {
            return 0;
        }

        if (_progress == 100)
        {
            return 100;
        }

        if (_weight == 0)
        {
            // When the first getWeight still yields 0 (no selected leaves), the check below
            // returns 0, which avoids dividing by zero.
            getWeight();
        }

        if (_weight == 0)
        {
            return 0;
        }

        if (isLeaf())
        {
            if (_cdm == null)
            {
                return 0;
            }
            _progress = _cdm.getUpdatePercentage();
            return _progress;
        }
        else
        {
            int progress_sum = 0;
            for (TestBase child : _subtests)
            {
                int child_progress = child.getProgress();
                progress_sum += (child_progress * child.getWeight());
            }
            _progress = progress_sum / _weight;

            // Clamps the result to the range 0..100.
            if (_progress < 0)
                _progress = 0;
            if (_progress > 100)
                _progress = 100;

            return _progress;
        }
    }

    /**
     * Counts the selected leaves whose CDM passed. A leaf that never ran has no CDM and counts 0.
     */
    public int getCompletedTests()
    {

        if (!isSelected())
        {
            return 0;
        }

        if (isLeaf())
        {
            if (_cdm != null && _cdm.getPassed())
            {
                return 1;
            }
            return 0;
        }
        else
        {
            int completed_tests = 0;
            for (TestBase child : _subtests)
            {
                completed_tests += child.getCompletedTests();
            }
            return completed_tests;
        }
    }

    public LocalizedString getStatusSummary()
    {
        // Defaults to "waiting". A node that never ran shows canceled if a global abort is set. A
        // running node shows its state. A done node shows its passed or failed result, or canceled
        // if bypassed. A done node with any other result, such as unselected, stays "waiting".
        LocalizedString status_summary = new LocalizedString("waiting", "Waiting");
        if (_state != null)
        {
            if (_state.isDone())
            {
                if (_result != null)
                {
                    if (_result.isPassed() || _result.isFailed())
                    {
                        status_summary.setLocalizedString(_result.getValue(), _result.getLocalizedResult());
                    }
                    else if (_result.isBypassed())
                    {
                        status_summary.setLocalizedString("canceled", "Canceled");
                    }
                }
            }
            else
            {
                status_summary.setLocalizedString(_state.getValue(), _state.getLocalizedState());
            }
        }
        else
        {
            if (Notification.Instance.isTestAborted())
            {
                status_summary.setLocalizedString("canceled", "Canceled");
            }

        }
        return status_summary;
    }

    /**
     * Runs the children in list order, each finishing before the next starts. An exception from
     * one child marks the combined result failed, and the loop goes on. Later children see any
     * abort an earlier child raised through Notification.
     */
    private RESULT runSequential() throws Exception
    {
        RESULT current = new RESULT();

        for (TestBase tb : _subtests)
        {
            try
            {
                current.updateResult(tb.run());
            }
            catch (Exception e)
            {
                Trace.println(e);
                current.setFailed();
            }
        }
        _result = current;

        return _result;
    }

    /**
     * Starts one thread per child through TestBaseController, with all threads started before any
     * join. If creating or starting a child's thread throws, that child is skipped and the result
     * is marked failed. The results are merged only after every thread has been joined; an
     * interrupted join propagates to the caller.
     */
    private RESULT runParallel() throws Exception
    {

        _result = new RESULT();

        // Launch each sub-test in own thread
        ArrayList<Thread> threads = new ArrayList<Thread>(0);

        // Parallel mode : run sub-tests in parallel mode using Threads
        ArrayList<TestBaseController> testBaseControllers = new ArrayList<TestBaseController>(0);
        for (TestBase tb : _subtests)
        {
            try
            {
                TestBaseController testBaseController = new TestBaseController(tb);
                Thread t = new Thread(testBaseController, "TestBaseController");
                threads.add(t); // keep reference so we can join each thread
                testBaseControllers.add(testBaseController); // collect our controllers
                t.start(); // start executing 'run' method
            }
            catch (Exception e)
            {
                Trace.println(e);
                _result.setFailed();
            }
        }

        // join and get result from each
        for (int i = 0; i < threads.size(); i++)
        {
            threads.get(i).join(); // join the threads on those finished
        }

        // collect the result from each
        for (TestBaseController testBaseController : testBaseControllers)
        {
            _result.updateResult(testBaseController.getResult());
        }
        return _result;
    }

    /**
     * Function to append locale info only if there is no specific locale already provided 
     */
    private String appendLocale(String arguments)
    {
        // This is a plain substring test anywhere in the text. For example, "-x=1" becomes "-x=1
        // -locale=" followed by the current locale.
        if (arguments.contains("-locale="))
        {
            return arguments;
        }
        else
        {
            return arguments + " -locale=" + Dictionary.getLocale();

        }

    }

    /**
     * Launches the FileName executable with the formatted arguments and reads its CDM from the
     * process output.
     */
    private RESULT runCDM() throws Exception
    {

        String filename = getAttributeValue("FileName");
        String arguments_string = getAttributeValue("Arguments");
        // Append locale info if required.
        arguments_string = appendLocale(arguments_string);

        // Arguments class is used here just for formatting of arguments
        // on the execution command line.
        // Arguments provided by the user are added to default arguments.
        Arguments arguments = new Arguments(arguments_string);
        File file = new File(filename);
        // When the file is missing, error code 990510 is recorded in History and in Errors, and
        // the node fails without launching anything.
        if (!file.exists())
        {
            String message = filename + " not found";
            History.Instance.add(getAttributeValue("Device"), getAttributeValue("Name"), "990510", _start_time,
                    getExecutionTime());

            Errors.Instance.add(getAttributeValue("Device"), getAttributeValue("Name"), "990510", _start_time,
                    getExecutionTime());
            _result = new RESULT();
            _result.setFailed();
            _result.setErrorCode("990510");
            _result.setMessage(" " + message);
            return _result;
        }
        // The process runs with the executable's own folder as its working directory, so relative
        // paths used by that program resolve there.
        String executable_dir = file.getAbsoluteFile().getParent();
        ArrayList<String> command = new ArrayList<String>(0);
        command.add(file.getAbsolutePath());
        for (ARGUMENT argument : arguments.getScenarioTestArguments())
        {
            // Each argument becomes a single name=value token. No shell is involved, so spaces
            // inside a value stay in that token.
            command.add(argument.get_name() + "=" + argument.get_value());
        }
        Trace.println(String.join(" ", command));
        // Passing null as the environment makes the child inherit this JVM's environment.
        Process process = Runtime.getRuntime().exec(command.toArray(new String[0]), null, new File(executable_dir));
        // ControlMonitor runs on its own thread next to the process and is stopped only after the
        // process exits and the CDM reports the end of the test.
        ControlMonitor control_monitor = new ControlMonitor(process, false);
        Thread t = new Thread(control_monitor, "ControlMonitor");
        t.start();

        // The CDM receives the process's standard output before waitFor is called.
        _cdm = new CDM(process.getInputStream());
        process.waitFor();
        _cdm.waitForEndOfTest();
        control_monitor.stop();

        Notification notification = Notification.Instance;
        // Abort flags are checked only after the process has ended, and a set flag marks the state
        // canceled.
        if (notification.isTestAborted() || notification.isTestAbortedByTestFailure())
        {
            _state.setCanceled();
        }
        boolean passed = _cdm.getPassed();
        Trace.println(passed ? "Passed" : "Failed");
        _result = new RESULT();
        // Outcomes: passed is recorded in History with an empty error code. An abort or a
        // timed-execution abort yields bypassed, and nothing is recorded. Anything else fails and
        // is recorded in History and Errors with the CDM's error code.
        if (passed)
        {
            _result.setPassed();
            History.Instance.add(getAttributeValue("Device"), getAttributeValue("Name"), "", _start_time,
                    getExecutionTime());
        }
        else if (notification.isTestAborted() || notification.isTestAbortedByTimedExecution())
        {
            _result.setBypassed();
        }
        else
        {
            _result.setFailed();
            History.Instance.add(getAttributeValue("Device"), getAttributeValue("Name"), _cdm.getErrorCode(),
                    _start_time, getExecutionTime());
            Errors.Instance.add(getAttributeValue("Device"), getAttributeValue("Name"), _cdm.getErrorCode(),
                    _start_time, getExecutionTime());
        }
        // Any outcome that is not passed, bypassed included, raises both abort flags when
        // stop-on-error is set.
        if (!passed)
        {
            if (notification.isStopOnError())
            {
                notification.setTestAbortedByTestFailure(true);
                notification.setTestAborted(true);
            }
        }
        return _result;
    }

    // Local functions
    private void checkTest(String name, String special) throws Exception
    {
        // Plain substring test; the exception message names the offending character.
        if (name.contains(special))
        {
            throw new Exception("Test name " + name + " contains a forbidden special character " + special);
        }
    }

    /**
     * Clears the cached values and run data of every node below as well; selection, visibility and
     * DOM attributes are left as they are.
     */
    private void resetR()
    {
        _execution_time = 0;
        _weight = 0;
        _progress = 0;
        _result = null;
        _state = null;
        _cdm = null;
        for (TestBase child : _subtests)
        {
            child.resetR();
        }

    }

    private void setVisible(boolean visible)
    {
        // Changing visibility clears the cached time, weight and progress, so the next getWeight
        // and getProgress recompute them.
        this._visible = visible;
        _execution_time = 0;
        _weight = 0;
        _progress = 0;
    }

    /**
     * Child nodes in document order, matching the DOM children that build and add have appended.
     */
    protected ArrayList<TestBase> _subtests = new ArrayList<TestBase>(0);
    protected RESULT _result = null;
    protected STATE _state = null;
    protected CDM _cdm = null;
    private boolean _visible = true;
    private boolean _selected = true;
    /**
     * Percentage in 0..100. Once it reaches 100 it is kept until a reset or a visibility change.
     */
    private int _progress = 0;
    /**
     * A weight of 0 means the weight has not been computed yet, or that no selected leaf exists.
     */
    private int _weight = 0;
    /**
     * Both values are in milliseconds from System.currentTimeMillis.
     */
    long _execution_time = 0;
    long _start_time = 0;
}
