/*
 * A Swing tree that shows the contents of a field from a connected source. The constructor builds
 * a root with mesh, transform and node data subtrees; setting or connecting the input, changing
 * either attribute, and a dirty notification all call refresh, which reads the field and pushes
 * its mesh, transform and node data collection into those subtrees. numDataElements limits how
 * many values are listed per array, and viewAllData lists every value instead.
 */
package com.zalnono.openviz3.developer;

import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IComponent;
import com.zalnono.openviz3.fw.base.IDataSinkComponent;
import com.zalnono.openviz3.fw.base.IDataSourceProxy;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.field.IField;

import java.util.ArrayList;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class JFieldViewer extends JTree implements IComponent, IDataSinkComponent
{
    private String name;         // The component's name

    private int debugLevel = 0;      // The component's debug level

    private static final String releaseInfo = "OV31/65479"; // A representation
            // of the release with which this component is associated

    private DefaultTreeModel treeModel;
    /**
     * The root's label switches between "Null" and "Field"; its three children are added once in
     * the constructor and not replaced.
     */
    private DefaultMutableTreeNode rootNode;
    private MeshTreeNode meshNode;
    private TransformTreeNode transformNode;
    private DataCollectionTreeNode nodeDataNode;

    private AttributeList attributes;

    /**
     * Backing values for the numDataElements and showAllData properties; refresh reads them on
     * each call.
     */
    private AttributeInt dataElementsAttribute;
    private AttributeBoolean showAllAttribute;

    private FieldSourceProxy fieldSourceProxy;

    /**
     * Proxies registered through addProxy; each one is disconnected in finalize.
     */
    ArrayList<IDataSourceProxy> proxies = new ArrayList<IDataSourceProxy>();

    public JFieldViewer()
    {
      super();

      attributes = new AttributeList();

      // Define data elements attribute
      dataElementsAttribute = new AttributeInt("numDataElements",new Integer(5));
      // Default of 5 rows: for a 100-value array this lists elements 0, 1, 2, an ellipsis and
      // element 99.
      attributes.addAttribute(dataElementsAttribute);

      // Define show-all-data attribute
      showAllAttribute = new AttributeBoolean("viewAllData", new Boolean(false));
      attributes.addAttribute(showAllAttribute);

      fieldSourceProxy = new FieldSourceProxy(this,"inputField");
      // This renderer is what lets ArrayTreeNode track its open state and hides icons on value
      // rows.
      setCellRenderer(new FieldViewerCellRenderer());

      rootNode = new DefaultMutableTreeNode("Null");
      treeModel = new DefaultTreeModel(rootNode);
      // The subtree nodes cast getModel() to DefaultTreeModel, so the model has to be set before
      // they are built below.
      setModel(treeModel);
      setShowsRootHandles(true);

      putClientProperty("JTree.lineStyle","Angled");
      this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

      meshNode = new MeshTreeNode(this);
      transformNode = new TransformTreeNode(this);
      nodeDataNode = new DataCollectionTreeNode("Node Data Collection",this);

      rootNode.add(meshNode);
      rootNode.add(transformNode);
      rootNode.add(nodeDataNode);
    }

    /**
     * Both input setters refresh at once so the tree matches the new source.
     */
    public void setInputField(IFieldSource field)
    {
        fieldSourceProxy.setSource(field);
        refresh();
    }

    public void connectInputField(IFieldSource field)
    {
        fieldSourceProxy.connect(field);
        refresh();
    }

    /**
     * Values below 1 show no value rows unless viewAllData is true.
     */
    public void setNumDataElements(int n)
    {
        dataElementsAttribute.setValue(new Integer(n));
        refresh();
    }

    public int getNumDataElements()
    {
        return dataElementsAttribute.getValue().intValue();
    }

    public void setShowAllData(boolean value)
    {
        showAllAttribute.setValue(new Boolean(value));
        refresh();
    }

    public boolean getShowAllData()
    {
        return showAllAttribute.getValue().booleanValue();
    }

    private void refresh()
    {

      // Without a source or a field, the mesh subtree is cleared with zero rows and the root label
      // reads "Null".
      if ((fieldSourceProxy.getSource() == null) || (fieldSourceProxy.getSource().getField() == null)) {
        meshNode.updateMesh(null, false, 0);
        rootNode.setUserObject("Null");
        treeModel.nodeChanged(rootNode);
        return;
      }

      IField field = fieldSourceProxy.getSource().getField();
      rootNode.setUserObject("Field");
      treeModel.nodeChanged(rootNode);

      // Each subtree gets the same showAll flag and row count for its arrays.
      meshNode.updateMesh(field.getMesh(), showAllAttribute.getValue().booleanValue(), dataElementsAttribute.getValue().intValue());
      treeModel.nodeChanged(meshNode);

      transformNode.updateTransform(field.getTransform());
      treeModel.nodeChanged(transformNode);

      nodeDataNode.setCollection(field.getNodeDataCollection(), showAllAttribute.getValue().booleanValue(), dataElementsAttribute.getValue().intValue());
    }

    //------------------------------------------------------------------------
    // IDataSinkComponent interface methods
    //------------------------------------------------------------------------

    public void markDirty()
    {
      // A dirty notification rebuilds the tree from the current field.
      refresh();
    }

    public void addProxy(IDataSourceProxy proxy)
    {
      proxies.add(proxy);
    }

    /**
     * Disconnects registered proxies when the viewer is finalized, before the superclass finalizer
     * runs.
     */
    protected void finalize() throws Throwable
    {
        for (IDataSourceProxy proxy : proxies)
        {
            proxy.disconnect();
        }
        super.finalize();
    }

    //------------------------------------------------------------------------
    // IComponent interface methods
    //------------------------------------------------------------------------

    /**
     * From IComponent interface
     */
    synchronized public String getName()
    {
        return name;
    }

    synchronized public void setName(String _name)
    {
        name = _name;
    }

    synchronized public int getDebugLevel()
    {
        return debugLevel;
    }

    synchronized public void setDebugLevel(int _debugLevel)
    {
        debugLevel = _debugLevel;
    }

    synchronized public String getReleaseInfo()
    {
        return releaseInfo;
    }

    synchronized public AttributeList getAttributeList()
    {
      return attributes;
    }
}
