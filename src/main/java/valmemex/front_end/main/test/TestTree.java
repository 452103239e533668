/*
 * Shows the current test scenario as a tree of check boxes: makeTree fetches the scenario, filters
 * and trims it, and builds one node per selected test, pruning the rest. Clicking inside the check
 * box area of a row starts the cell editor, whose value read writes the check state back to the
 * test, pushes it down to every subtest and recomputes each ancestor as checked when any of its
 * subtests is. The scenario root also carries a Loop attribute kept in step with the loop
 * settings, and selecting a row hands its test to the owning panel. makeTree must run before
 * selectAll, unselectAll or collapse, which use the scenario and model it sets.
 */
package valmemex.front_end.main.test;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import valmemex.common.actual_device_tables.CONFIGURATION;
import valmemex.common.files.Trace;
import valmemex.common.initialization.TestGenerator;
import valmemex.common.localization.GUIDictionary;
import valmemex.common.scenario.TestBase;

public class TestTree extends JTree
{

  // =======================================================================================
  // public interface
  // =======================================================================================

  public TestTree(MainPanel parent)
  {
    // Starts with no root; a model is only installed by makeTree.
    super((TreeNode) null);
    _parent = parent;
    setCellRenderer(new TestTreeCellRenderer());
    setCellEditor(new TestTreeCellEditor(this));
    // Without editable mode the tree never consults the cell editor, so the check boxes could not
    // be toggled.
    setEditable(true);
    addTreeSelectionListener(new TestTreeSelectionListener());

    // Single selection means the selection listener only ever has one path to read.
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
  }

  public TestTree()
  {
    // With no panel, selecting a row updates nothing outside the tree.
    this(null);
  }

  public void makeTree(boolean quick, boolean complete, boolean custom, boolean interact)
  {
    _scenario = TestGenerator.Instance.getScenario();
    // Filtering and trimming come before node building, because addTestNode drops every test that
    // is unselected at that point.
    _scenario.applyUserSelectionFilter(quick, complete, custom, interact);
    _scenario.trim();
    // Writes the current loop setting into the freshly fetched scenario.
    setRootLoops();

    String system_product_name = getSystemProductName();
    // An empty product name, returned when no configuration is available or reading it fails,
    // leaves the scenario's own Name, which the root row displays.
    if (!system_product_name.isEmpty()) _scenario.setAttributeValue("Name", system_product_name);

    // If the scenario itself is unselected this is null and the model gets a null root.
    _root = addTestNode(_scenario);
    _model = new DefaultTreeModel(_root);
    setModel(_model);
    expandAll();
  }

  public void selectAll()
  {
    // Checks the root, rewrites its Loop attribute now that it counts as checked, then copies the
    // check state down to every test.
    _scenario.setSelected(true);
    setRootLoops();
    updateSubtestSelection(_scenario);
  }

  public void unselectAll()
  {
    // No Loop update here, since setRootLoops does nothing while the root is unchecked.
    _scenario.setSelected(false);
    updateSubtestSelection(_scenario);
  }

  public void collapse()
  {
    // Only the root's direct children are collapsed, so the root stays open and shows its first
    // level.
    int nb_nodes = _model.getChildCount(_root);
    for (int i = 0; i < nb_nodes; i++)
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) _model.getChild(_root, i);
      collapsePath(new TreePath(node.getPath()));
    }
  }

  public void updateTreeSelection(DefaultMutableTreeNode node)
  {
    // Pushes the node's state down first so that each ancestor is then judged from the final
    // states of its subtests.
    updateSubtestSelectionR((TestBase) node.getUserObject());
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
    if (parent != null) updateParentSelectionR(parent);
    treeDidChange();
  }

  public void setNumberOfLoops(int loops)
  {
    // Example: setNumberOfLoops(5) stores 5 and, if the root is checked, sets its Loop attribute
    // to "5".
    _is_loop_limit = true;
    _loops = loops;
    setRootLoops();
    treeDidChange();
  }

  public void setTotalTestTime(int minutes)
  {
    // In time-limited mode the root's Loop attribute becomes "1".
    _is_loop_limit = false;
    setRootLoops();
    treeDidChange();
  }

  public void collapseAll()
  {
    // The row count is re-read on each pass; as rows collapse the count shrinks and the loop stops
    // once row passes it.
    for (int row = 0; row < getRowCount(); row++)
    {
      collapseRow(row);
    }
  }

  public void expandAll()
  {
    // getRowCount is re-read on each pass, so rows revealed by expanding a node are expanded in
    // turn and the walk reaches every node.
    for (int row = 0; row < getRowCount(); row++)
    {
      expandRow(row);
    }
  }

  // =======================================================================================
  // private implementation
  // =======================================================================================

  private String getSystemProductName()
  {
    // Any failure while reading the configuration is traced and treated like a missing one, giving
    // an empty string.
    try
    {
      CONFIGURATION survey = CONFIGURATION.getInstance();
      if (survey == null) return "";
      return survey.getSystemProductName();
    }
    catch (Exception ex)
    {
      Trace.println(ex);
      return "";
    }
  }

  private DefaultMutableTreeNode addTestNode(TestBase test)
  {
    // An unselected test gets no node, and neither does anything below it.
    if (!test.isSelected()) return null;

    DefaultMutableTreeNode node = new DefaultMutableTreeNode(test);
    for (TestBase subtest : test.getAllSubtests())
    {
      DefaultMutableTreeNode subnode = addTestNode(subtest);
      if (subnode != null) node.add(subnode);
    }
    return node;
  }

  private void setRootLoops()
  {
    // Nothing is written before makeTree or while the root is unchecked.
    if (_scenario == null) return;
    if (!_scenario.isSelected()) return;
    if (_is_loop_limit)
      _scenario.setAttributeValue("Loop", "" + _loops);
    else
      _scenario.setAttributeValue("Loop", "1");
  }

  private boolean isRoot(TestBase test)
  {
    // Identity comparison: only the scenario object itself counts as the root.
    return test == _scenario;
  }

  private void updateSubtestSelection(TestBase test)
  {
    updateSubtestSelectionR(test);
    treeDidChange();
  }

  private void updateSubtestSelectionR(TestBase test)
  {
    // Each subtest takes its parent's state, recursively, so checking a node checks its whole
    // subtree, including subtests that addTestNode left out of the tree.
    boolean selection = test.isSelected();
    for (TestBase subtest : test.getAllSubtests())
    {
      subtest.setSelected(selection);
      updateSubtestSelectionR(subtest);
    }
  }

  private void updateParentSelectionR(DefaultMutableTreeNode node)
  {
    TestBase test = (TestBase) node.getUserObject();

    // A test stays checked when at least one of its subtests is. Example: with children A and B
    // checked, unchecking A keeps the parent checked; unchecking B as well unchecks it, and the
    // same check then repeats one level up.
    boolean selection = false;

    // The subtests are read from the test, not from the tree node's children.
    for (TestBase child : test.getAllSubtests())
      if (child.isSelected())
      {
        selection = true;
        break;
      }

    test.setSelected(selection);
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
    if (parent != null) updateParentSelectionR(parent);
  }

  // =======================================================================================
  // implementation data
  // =======================================================================================

  private MainPanel _parent = null;
  private TestBase _scenario = null;
  private DefaultTreeModel _model = null;
  private DefaultMutableTreeNode _root = null;
  /**
   * True writes _loops into the root's Loop attribute, false writes "1"; _loops starts at 1.
   */
  private boolean _is_loop_limit = true;
  private int _loops = 1;
  /**
   * Width of a default check box; clicks within this many pixels of a row's left edge count as
   * hitting the box.
   */
  private final int _hotspot = new JCheckBox().getPreferredSize().width;

  private static final long serialVersionUID = 1L;

  // =======================================================================================
  // test
  // =======================================================================================

  public static void main(String args[])
  {
    try
    {
      TestTree tt = new TestTree();
      // Builds the tree with only the custom and interactive flags set, then shows it in a 400 by
      // 400 frame.
      tt.makeTree(false, false, true, true);
      JFrame frame = new JFrame();
      frame.getContentPane().add(tt);
      frame.setTitle("TestTree");
      frame.setSize(400, 400);
      frame.setVisible(true);
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
    catch (Exception e)
    {
      System.out.println(e);
    }
  }

  // =======================================================================================
  // selection processing
  // =======================================================================================

  class TestTreeSelectionListener implements TreeSelectionListener
  {

    @Override
    public void valueChanged(TreeSelectionEvent e)
    {
      TreePath path = TestTree.this.getSelectionPath();
      // A cleared selection gives a null path and is ignored.
      if (path == null) return;

      DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
      TestBase test = (TestBase) node.getUserObject();

      // Passes the chosen test to the owning panel, if there is one.
      if (_parent != null) _parent.updateParams(test);

    }
  }

  // =======================================================================================
  // editor
  // =======================================================================================

  class TestTreeCellEditor extends AbstractCellEditor implements TreeCellEditor
  {

    private TestTree _tree;

    public TestTreeCellEditor(TestTree tree)
    {
      super();
      _tree = tree;
    }

    // This method is called when a test is checked/unchecked.
    public Object getCellEditorValue()
    {
      // _current_test comes from isCellEditable; by now the click has already toggled the editor's
      // check box, so its state is the new one.
      if (_current_test != null)
      {
        boolean selected = _renderer.isSelected();
        _current_test.setSelected(selected);
        // Checking the root rewrites its Loop attribute, which setRootLoops skips while the root
        // is unchecked.
        if (selected && _tree.isRoot(_current_test)) _tree.setRootLoops();
      }
      _tree.updateTreeSelection(_current_node);

      // Returning the same test matters: DefaultTreeModel.valueForPathChanged stores this value as
      // the node's user object.
      return _current_test;
    }

    // Called when a node is selected to know if it should be editable.
    // If not, the following are not called:
    // - invoked getTreeCellEditorComponent()
    // - getCellEditorValue()
    public boolean isCellEditable(EventObject event)
    {
      boolean returnValue = false;
      if (event instanceof MouseEvent)
      {
        MouseEvent mouseEvent = (MouseEvent) event;
        TreePath path = _tree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
        if (path != null)
        {
          // Only clicks left of the row's x plus the check box width start editing; clicks on the
          // label just select the row.
          if (mouseEvent.getX() < (_tree.getPathBounds(path).x + TestTree.this._hotspot))
          {
            Object node = path.getLastPathComponent();
            if ((node != null) && (node instanceof DefaultMutableTreeNode))
            {
              DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) node;
              Object userObject = treeNode.getUserObject();
              if (userObject instanceof TestBase)
              {
                // Remembered here for getCellEditorValue, which receives no arguments that
                // identify the edited node.
                _current_node = treeNode;
                _current_test = (TestBase) userObject;
                returnValue = true;
              }
            }
          }
        }
      }
      return returnValue;
    }

    // Called each time a node is selected to allow customized editing.
    // Only the returned object is visible within the tree.
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected,
      boolean expanded, boolean leaf, int row)
    {
      // The editor's own renderer, drawn highlighted because selected is forced to true, serves
      // directly as the editing component.
      Component editor = _renderer.getTreeCellRendererComponent(tree, value, true, expanded, leaf,
        row, true);

      ItemListener itemListener = new ItemListener()
        {
          public void itemStateChanged(ItemEvent itemEvent)
          {
            // A toggle ends editing at once, so the tree reads getCellEditorValue right after each
            // click.
            if (stopCellEditing()) fireEditingStopped();
          }
        };
      // the renderer is the same check box at each edit: it needs the listener once
      if (editor instanceof JCheckBox && ((JCheckBox) editor).getItemListeners().length == 0)
        ((JCheckBox) editor).addItemListener(itemListener);

      return editor;
    }

    private DefaultMutableTreeNode _current_node = null;
    private TestBase _current_test = null;
    /**
     * A renderer separate from the tree's, so the item listener exists only on the editing check
     * box.
     */
    private TestTreeCellRenderer _renderer = new TestTreeCellRenderer();

    private static final long serialVersionUID = 1L;
  }

  class TestTreeCellRenderer extends JCheckBox implements TreeCellRenderer
  {

    public TestTreeCellRenderer()
    {
      // Colors come from the look and feel defaults and are read once, at construction.
      _color_selection_bg = UIManager.getColor("Tree.selectionBackground");
      _color_test_fg = UIManager.getColor("Tree.textForeground");
      _color_text_bg = UIManager.getColor("Tree.textBackground");
      _default_font = getFont();
      // Fixes the preferred width at 800 pixels while keeping the check box's natural height.
      setPreferredSize(new Dimension(800, (int) getPreferredSize().getHeight()));
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
      boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
      TestBase test = (TestBase) node.getUserObject();

      if (selected)
      {
        setForeground(Color.white);
        setBackground(_color_selection_bg);
      }
      else
      {
        setForeground(_color_test_fg);
        setBackground(_color_text_bg);
      }

      // One check box renders every row, so the font is reset each time, or an earlier interactive
      // row would leave it italic.
      setFont(_default_font);
      // The root row shows its Name attribute, which makeTree may have set to the system product
      // name.
      if (node == _root)
        setText(test.getAttributeValue("Name"));
      else if (test.isInteractive())
      {
        // Blue marks interactive tests only on rows that are not highlighted, since highlighted
        // rows use white text.
        if (!selected) setForeground(Color.blue);
        setFont(_default_font.deriveFont(Font.ITALIC));
        setText(test.toString() + " (" + _interactive_txt + ")");
      }
      else
        setText(test.toString());
      // The check mark shows the test's own selected state, independent of row highlighting.
      setSelected(test.isSelected());

      return this;
    }

    private Color _color_selection_bg;

    private Color _color_test_fg;

    private Color _color_text_bg;

    private Font _default_font;

    /**
     * Localized label appended to interactive test names, looked up once per renderer.
     */
    private final String _interactive_txt = GUIDictionary.getInstance().getMessage("interactive");

    private static final long serialVersionUID = 1L;
  }

}
