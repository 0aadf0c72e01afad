/*
 * Reads the DXF file chosen in the wizard and shows it in three tree inspectors. The source file
 * is on the left, and on the right are two new DXF documents, one for graph entities and one for
 * initial-shape entities, that start without entities. When the selected file changes,
 * dialogChanged parses it in the container's progress runner. Back on the SWT thread it builds the
 * two target files, wires drag and drop, and pre-sorts the source entities with autoSelect. Drags
 * copy out of the source and move between the two targets through insert and remove, with fromInsp
 * recording where each drag began. putAttr then hands both target files, their entity collections
 * and the checkbox states to the import parameters.
 */
package com.talmetra.formats.dxf;

import com.talmetra.ceui.wizards.CELayerImportWizardPage;
import com.talmetra.ceui.wizards.LayerImportUtilities;

import de.caff.dxf.file.DxfBLOCK;
import de.caff.dxf.file.DxfEntity;
import de.caff.dxf.file.DxfException;
import de.caff.dxf.file.DxfFile;
import de.caff.dxf.file.DxfLAYER;
import de.caff.dxf.file.DxfObject;
import de.caff.dxf.file.DxfReporter;
import de.caff.dxf.file.DxfSettings;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.corebounce.inspectors.IInspectorAdapter;
import org.corebounce.inspectors.Inspector;
import org.corebounce.io.XFile;
import org.corebounce.rcp.Log;
import org.corebounce.script.ScriptControl;
import org.corebounce.swt.ImageRegistry;
import org.corebounce.threads.Exec;
import org.corebounce.threads.ExecDomain;
import org.corebounce.ui.CBDropTarget;
import org.corebounce.ui.DefaultSelectionListener;
import org.corebounce.ui.GuardedRunnable;
import org.corebounce.ui.Managed;
import org.corebounce.ui.SWTUtilities;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;

@SuppressWarnings("unchecked")
public class DXFImportWizardPage
	extends CELayerImportWizardPage<DXFImportParameters>
{
	/**
	 * Shared plug-in log, used for read failures and for warnings about unsupported entity types.
	 */
	final static Log log = Activator.getDefault().log;
	
	/**
	 * Source inspector; graphUI and iShapeUI are the two target inspectors on the right. None of
	 * them gets input until a file has been read.
	 */
	final Managed<Inspector> inspector = new Managed<Inspector>();
	final Managed<SashForm> sashUI = new Managed<SashForm>();
	final Managed<Inspector> graphUI = new Managed<Inspector>();
	final Managed<Inspector> iShapeUI = new Managed<Inspector>();
	
	/**
	 * Import option checkboxes; putAttr copies their selection states into the parameters.
	 */
	final Managed<Button> heightUI = new Managed<Button>();
	final Managed<Button> curvesUI = new Managed<Button>();
	final Managed<Button> cleanupUI = new Managed<Button>();
	final Managed<Button> streetShapeCreationUI = new Managed<Button>();
	final Managed<Button> blockShapeCreationUI = new Managed<Button>();
	
	/**
	 * Last file loaded. dialogChanged reloads only when getFile() differs from it, so
	 * re-validating the same file keeps the user's manual sorting.
	 */
	XFile lastFile;	
	/**
	 * DXF adapters of the three inspectors, resolved in initDragAndDrop. fromInsp is set in each
	 * dragStart and is compared by identity in the drop handlers to know where the dragged
	 * selection came from.
	 */
	DXFInspector dxfInspector;
	DXFInspector graphInspector;
	DXFInspector iShapeInspector;
	DXFInspector fromInsp;
	/**
	 * Suffix counter for layers created when an entity is dropped on empty space. It is reset for
	 * each new file, so names restart at newLayer0.
	 */
	int newLayerId = 0;
	
	public DXFImportWizardPage(String title, String description, ImageDescriptor icon, DXFImportParameters params) {
		super(title, description, icon, params);
	}
	
	/**
	 * Builds the layout: a sash with the source on the left and graph over shapes on the right,
	 * split 50/50. Below it come an info label and five option buttons, using three columns of the
	 * parent's grid.
	 */
	public void createControlInternal(Composite parent)
	{		
        sashUI.set(new SashForm(parent,SWT.NONE));
        sashUI.get().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
        
        Composite left = new Composite(sashUI.get(),SWT.NONE);
        left.setLayout(new GridLayout(1, true));
        
		final CLabel infosLabel = new CLabel(left,SWT.NONE);
		infosLabel.setText(I18N.SOURCE_FILE.value());
		infosLabel.setImage(ImageRegistry.getPluginImage(Activator.ID, IImageKeys.DXF));
		infosLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));		
		inspector.set(new Inspector(left,SWT.BORDER));
		inspector.get().setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Composite right = new Composite(sashUI.get(),SWT.NONE);
		right.setLayout(new GridLayout(1, true));
		
 	    final CLabel graphLabel = new CLabel(right,SWT.NONE);
 	    graphLabel.setText(I18N.GRAPH.value());
 	    graphLabel.setImage(ImageRegistry.getPluginImage(Activator.ID, IImageKeys.GRAPH));
 	    graphLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
 	    graphUI.set(new Inspector(right, SWT.BORDER));
 	    graphUI.get().setLayoutData(new GridData(GridData.FILL_BOTH));
 	    
 	    final CLabel iShapesLabel = new CLabel(right,SWT.NONE);
 	    iShapesLabel.setText(I18N.SHAPES.value());
 	    iShapesLabel.setImage(ImageRegistry.getPluginImage(Activator.ID, IImageKeys.ISHAPE));
 	    iShapesLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
 	    iShapeUI.set(new Inspector(right, SWT.BORDER));
 	    iShapeUI.get().setLayoutData(new GridData(GridData.FILL_BOTH));
 	    
 	    SWTUtilities.configure(sashUI.get(),new int[]{50, 50});
 	    
		final CLabel info = new CLabel(parent,SWT.NONE);
	    info.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false, 3, 1));
	    info.setText(I18N.USE_DRAG_AND_DROP_TO_MOVE_LAYERS_AND_ENTITIES_BETWEEN_CONTAINERS_NVALID_GRAPH_ENTITIES_TOP_RIGHT_AND_VALID_SHAPE_ENTITIES_BOTTOM_RIGHT_ARE_IMPORTED.value());
	    info.setImage(ImageRegistry.getPluginImage(Activator.ID, IImageKeys.INFO));
	    
	    heightUI.set(LayerImportUtilities.createHeightFixerButton(parent));
	    curvesUI.set(LayerImportUtilities.createCurveFixerButton(parent));
	    cleanupUI.set(LayerImportUtilities.createGraphCleanupButton(parent));
	    // Only these three checkboxes re-evaluate the wizard buttons when toggled; the street and
	    // block shape buttons register no listener.
	    for (Managed<Button> b : new Managed[]{curvesUI, cleanupUI, heightUI}) {
	    	b.addSelectionListener(new DefaultSelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					getContainer().updateButtons();
				}});
	    }
	    
	    streetShapeCreationUI.set(LayerImportUtilities.createStreetShapeCreationButton(parent));
	    
	    blockShapeCreationUI.set(LayerImportUtilities.createBlockShapeCreationButton(parent));
	}

	@Override
	protected void dialogChanged()
	{
		super.dialogChanged();
		
		if (inspector.isDisposed()) // If the control has not yet been created, we just quit.
			return;
		
		// A null file or the same file as before leaves the inspectors and any manual sorting
		// untouched.
		if (getFile() != null && !getFile().equals(lastFile))
		{
			lastFile = getFile();
			newLayerId = 0;
			
			// Parses the file in the runner and records the exception message in errorMessage
			// instead of throwing, so the page can show it afterwards.
			class MyRunnable implements IRunnableWithProgress
			{
				DxfFile dxfFile;
				private String errorMessage = "";
				
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
				{
					try	{
						monitor.beginTask(I18N.READING_lastFile.value(lastFile), -1);
						
						// Any Throwable from parsing is caught and logged; dxfFile then stays
						// null, and the UI step below marks the page incomplete.
						dxfFile =
							new DxfFile(lastFile.getInputStream(), DxfReporter.PRINTING_DXF_REPORTER);
					}
					catch (Throwable e) {
						// the dxf file could not be read
						log.info("problem reading DXF file", e);
						setErrorMessage(e.getMessage()); // post forward warnings to user
					}
					finally {
						monitor.done();
					}

					// fill the containers on the UI thread
					ExecDomain.SWT.schedule(new GuardedRunnable() {
						protected void runGuarded() throws Throwable
						{
							// The page is complete only when parsing succeeded; on failure the
							// inspectors keep their previous input.
							setPageComplete(dxfFile != null);
							if (dxfFile == null) return;

							// build empty dxf files for the graph and shape containers
							final DxfFile graphFile = DxfFile.createDefaultDxfFile(
								dxfFile.isR13orNewer(),
								dxfFile.getCodePage(),
								dxfFile.isUsingHandles(),
								DxfReporter.PRINTING_DXF_REPORTER,
								DxfSettings.DEFAULT_SETTINGS);
							
							final DxfFile iShapeFile = DxfFile.createDefaultDxfFile(
								dxfFile.isR13orNewer(),
								dxfFile.getCodePage(),
								dxfFile.isUsingHandles(),
								DxfReporter.PRINTING_DXF_REPORTER,
								DxfSettings.DEFAULT_SETTINGS);
							
							// The same block objects are added to both targets, so block
							// definitions of the source are available in either one.
							if (dxfFile.getBlocks() != null) {
								for (Iterator <DxfBLOCK> b = dxfFile.getBlocks().getBlockSetIterator(); b.hasNext();) {
									DxfBLOCK block = b.next();
									graphFile.addBlock(block);
									iShapeFile.addBlock(block);
								}
							}
							
							inspector.get().setInput(dxfFile);	
							graphUI.get().setInput(graphFile);
							iShapeUI.get().setInput(iShapeFile);
							
							// Must follow setInput, because the adapters are looked up from each
							// inspector's current adapters. autoSelect in turn relies on the
							// adapter fields set here.
							initDragAndDrop();
							autoSelect();
						}
					}, Exec.SYNC);
				}

				public String getErrorMessage() {
					return errorMessage;
				}

				public void setErrorMessage(String errorMessage) {
					this.errorMessage = errorMessage;
				}		
			};
			MyRunnable op = new MyRunnable();
			
			try {
				// fork is true, so MyRunnable runs off the UI thread; cancel is false, so the read
				// cannot be aborted from the dialog.
				getContainer().run(true, false, op);
				
				if (op.getErrorMessage() != "")
					setErrorMessage(I18N.UNABLE_TO_IMPORT_op_getErrorMessage.value(op.getErrorMessage()));
			}			
			catch (Throwable t) { 
				// Failures of the runner itself, as opposed to parse errors recorded in op, are
				// reported as a fatal validation issue.
				reportInputValidationError(new FatalValidationIssue(I18N.UNABLE_TO_IMPORT.value(), t));
			}
		}
	}
	
	/**
	 * Wires the three trees. The source is only a copy drag source, the two targets are move drag
	 * sources, and all three are drop targets. It returns early if any inspector lacks a
	 * DXFInspector adapter, leaving later fields and listeners unset.
	 */
	void initDragAndDrop()
	{
		dxfInspector = getDxfAdapter(this.inspector.get());
		if (dxfInspector==null) return;
		
		graphInspector = getDxfAdapter(this.graphUI.get()); 
		if (graphInspector==null) return;
		graphInspector.setEntityContent(DXFImporter.EEntityContent.GRAPH);
		
		iShapeInspector = getDxfAdapter(this.iShapeUI.get());
		if (iShapeInspector==null) return;
		iShapeInspector.setEntityContent(DXFImporter.EEntityContent.INITIAL_SHAPE);
		
			
		final DragSource dragSourceDxf = new DragSource(dxfInspector.entitiesUI.get().getTree(),DND.DROP_COPY); 
		dragSourceDxf.setTransfer(new Transfer[]{ TextTransfer.getInstance()});
		dragSourceDxf.addDragListener(new DragSourceAdapter(){
			@Override
			public void dragSetData(DragSourceEvent event){
				// The transferred text is ignored; every drop handler reads the dragged items from
				// fromInsp.getSelection().
				event.data= "dummy";
			}
			@Override
			public void dragStart(DragSourceEvent event){
				fromInsp = dxfInspector;
			}
		});
		
		final DragSource dragSourceGraph = new DragSource(graphInspector.entitiesUI.get().getTree(),DND.DROP_MOVE); 
		dragSourceGraph.setTransfer(new Transfer[]{ TextTransfer.getInstance()});
		dragSourceGraph.addDragListener(new DragSourceAdapter(){
			@Override
			public void dragSetData(DragSourceEvent event){
				event.data= "dummy";
			}
			@Override
			public void dragStart(DragSourceEvent event){
				fromInsp = graphInspector;
			}
		});
		
		final DragSource dragSourceIShape = new DragSource(iShapeInspector.entitiesUI.get().getTree(),DND.DROP_MOVE); 
		dragSourceIShape.setTransfer(new Transfer[]{ TextTransfer.getInstance()});
		dragSourceIShape.addDragListener(new DragSourceAdapter(){
			@Override
			public void dragSetData(DragSourceEvent event){
				event.data= "dummy";
			}
			@Override
			public void dragStart(DragSourceEvent event){
				fromInsp = iShapeInspector;
			}
		});
		
		CBDropTarget dropTargetDxf = new CBDropTarget(dxfInspector.entitiesUI.get().getTree(), DND.DROP_MOVE, new Transfer[]{ TextTransfer.getInstance()})
		{	
			@Override
			public void dragEnter(DropTargetEvent event){
				// A drag that starts in the source and enters it again leaves the event's detail
				// unchanged.
				if (fromInsp==graphInspector){
					event.detail = DND.DROP_MOVE;
				}
				else if (fromInsp==iShapeInspector){
					event.detail = DND.DROP_MOVE;
				}
			}
			
			@Override
			public void drop(DropTargetEvent event){
				// Dropping back onto the source adds nothing. It removes the dragged items from
				// the target they came from, which works as an undo.
				if (fromInsp==dxfInspector) return;
				
				for (TreeItem item : fromInsp.getSelection()) {
					remove(item.getData(),fromInsp);
				}
			}
		};
		
		CBDropTarget dropTargetGraph = new CBDropTarget(graphInspector.entitiesUI.get().getTree(), DND.DROP_MOVE|DND.DROP_COPY, new Transfer[]{ TextTransfer.getInstance()})
		{
			@Override
			public void dragEnter(DropTargetEvent event){
				if (fromInsp==dxfInspector){
					event.detail = DND.DROP_COPY;
				}
				else if (fromInsp==iShapeInspector){
					event.detail = DND.DROP_MOVE;
				}
			}
			
			@Override
			public void drop(DropTargetEvent event){
				// The target is the data of the tree item under the pointer, or null when dropping
				// on empty space; insert decides what that means.
				Object target = event.item!=null ? event.item.getData() : null;
				
				for (TreeItem item : fromInsp.getSelection()) {
					if (insert(item.getData(),target,graphInspector)){
						// Items are removed from their origin only when insert accepted them,
						// making drags between targets a move. Items from the source stay there,
						// so those drags are a copy.
						if (fromInsp!=dxfInspector) {
							remove(item.getData(),fromInsp);
						}
					}
				}
			}
		};

		CBDropTarget dropTargetIShape = new CBDropTarget(iShapeInspector.entitiesUI.get().getTree(), DND.DROP_MOVE|DND.DROP_COPY, new Transfer[]{ TextTransfer.getInstance()})
		{
			@Override
			public void dragEnter(DropTargetEvent event){
				 if (fromInsp==dxfInspector){
					event.detail = DND.DROP_COPY;
				}
				else if (fromInsp==graphInspector){
					event.detail = DND.DROP_MOVE;
				}
			}
			
			@Override
			public void drop(DropTargetEvent event){
				Object target = event.item!=null ? event.item.getData() : null;
				
				for (TreeItem item : fromInsp.getSelection()) {
					if (insert(item.getData(),target,iShapeInspector)){
						if (fromInsp!=dxfInspector) {
							remove(item.getData(),fromInsp);
						}
					}
				}
			}
		};
		
		// The Delete key removes each selected layer or entity from this target.
		graphInspector.entitiesUI.get().getTree().addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent e){
				if (e.keyCode==SWT.DEL) {
					for (TreeItem item : graphInspector.getSelection()) {
						remove(item.getData(),graphInspector);
					}
				}
			}

			public void keyReleased(KeyEvent e){
			}
			
		});
		
		iShapeInspector.entitiesUI.get().getTree().addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent e){
				if (e.keyCode==SWT.DEL) {
					for (TreeItem item : iShapeInspector.getSelection()) {
						remove(item.getData(),iShapeInspector);
					}
				}
			}

			public void keyReleased(KeyEvent e){
			}
			
		});
	}

	/**
	 * Returns false without changes in three cases: a layer is dropped on any item, an entity is
	 * dropped on something other than a layer, or the target layer already holds an entity with
	 * the same start line. A layer dropped on empty space is rejected if the target already has a
	 * layer of that name. Otherwise it is recreated there with copies of all its entities from
	 * fromInsp's file. An entity dropped on empty space goes into a fresh layer. A failing
	 * addEntity is only printed, and the result is still true.
	 */
	boolean insert(Object obj,Object targetObj, DXFInspector target){
		DxfLAYER layer = isLayer(obj) ? (DxfLAYER)obj : null;
		
		if (targetObj!=null) {
			if (layer!=null) return false;
			if (!isLayer(targetObj)) return false;
			
			Collection<DxfEntity> doubleCheck = target.getDxfFile().getEntities().getEntitySet().getEntities();
			String targetLayerName = ((DxfLAYER)targetObj).getName();
			// Copies are distinct objects, so duplicates are detected by start line plus layer
			// name rather than by identity.
			int objLineId = ((DxfEntity)obj).getStartLine();
			for (DxfEntity dxfEntity: doubleCheck)
				if (dxfEntity.getLayerName().equals(targetLayerName) && dxfEntity.getStartLine()==objLineId) return false;
					
			
		}
		else if (layer!=null && target.getDxfFile().getLayerTable().get(layer.getName())!=null) return false;
		
		if (layer!=null) {
			Collection<DxfEntity> ents = fromInsp.getDxfFile().getEntities().getEntitySet().getEntities();
			DxfLAYER newLayer = target.getDxfFile().createLayer(layer.getName());
			
			ArrayList<DxfEntity> copiedEnts = new ArrayList<DxfEntity>();
			for (DxfEntity e: ents) {
				// Entities are matched to the dragged layer by identity, so only entities
				// belonging to that exact layer object are copied.
				if (e.getLayer() != layer) continue;				
				DxfEntity copiedEnt = DxfObject.copy(e);
				copiedEnt.setLayer(newLayer);
				copiedEnts.add(copiedEnt);
			}
			try {
				for (DxfEntity e: copiedEnts)
					target.getDxfFile().addEntity(e);
				
			} catch (DxfException e) {
				e.printStackTrace();
			}
		}
		else {			
			DxfEntity ent = (DxfEntity)obj;
			DxfLAYER targetLayer = (DxfLAYER)targetObj;
			// After a file is loaded, the first entity dropped on empty space creates newLayer0
			// and the next creates newLayer1.
			if (targetLayer==null) targetLayer = target.getDxfFile().createLayer("newLayer"+(newLayerId++));
			
			DxfEntity copyEnt = DxfObject.copy(ent);
			copyEnt.setLayer(targetLayer);
			try {
				target.getDxfFile().addEntity(copyEnt);
			} catch (DxfException e) {
				e.printStackTrace();
			}
		}
		
		target.entitiesUI.get().refresh();
		// Entity sets changed, so the parameters' cached bounding box and coordinate system are
		// invalidated.
		params.invalidateBoundingBoxAndCoordSys();
		
		return true;
	}
	
	/**
	 * Rebuilds the target's entity list: it takes a snapshot, clears the list and re-adds every
	 * entity except the ones removed, matched by identity. For a layer it drops all entities on
	 * that layer and then removes the layer from the table. Any other object only triggers the
	 * refresh and invalidation.
	 */
	void remove(Object obj, DXFInspector target){
		DxfFile tfile = target.getDxfFile();
		Object[] tents = null;
		
		if (obj instanceof DxfEntity) {
			DxfEntity dxfEnt = (DxfEntity)obj;
			tents = tfile.getEntities().getEntitySet().getEntities().toArray();
			
			tfile.getEntities().clear();
			try {
				for (Object o: tents) {
					DxfEntity e = (DxfEntity)o;
					if (e==dxfEnt) continue;
					tfile.addEntity(e);
				}					
			} catch (DxfException e) {
				e.printStackTrace();
			} 	
		}
		else if (obj instanceof DxfLAYER) {
			DxfLAYER l = (DxfLAYER)obj;			
			
			tents = tfile.getEntities().getEntitySet().getEntities().toArray();
			
			tfile.getEntities().clear();
			try {
				for (Object o: tents) {
					DxfEntity e = (DxfEntity)o;
					if (e.getLayer()==l) continue;
					tfile.addEntity(e);
				}					
			} catch (DxfException e) {
				e.printStackTrace();
			} 		
			tfile.removeLayerFromTable(l);
		}		
		target.entitiesUI.get().refresh();
		params.invalidateBoundingBoxAndCoordSys();
	}
	
	/**
	 * Returns the first adapter that is a DXFInspector, or null if the inspector has none.
	 */
	private static DXFInspector getDxfAdapter(Inspector inspector)
	{
		for (IInspectorAdapter target : inspector.getCurrentAdapters()) {
			if (target instanceof DXFInspector) {
				return (DXFInspector) target;
			}
		}
		
		return null;
	}
	
	/**
	 * Label for a layer or entity, with a fixed fallback text for anything else.
	 */
	protected String getName(Object obj)
	{
		if (obj instanceof DxfLAYER){
			return ((DxfLAYER)obj).getName();
		}
		else if (obj instanceof DxfEntity){
			return ((DxfEntity)obj).toString();
		}
		else
			return "unknown object";
	}

	protected boolean isLayer(Object obj)
	{
		return obj instanceof DxfLAYER;
	}
	
	/**
	 * Classifies each source entity with EntityContentProvider(true). GRAPH entities go to the
	 * graph file, BOTH and INITIAL_SHAPE go to the shape file, and all others are skipped. It
	 * relies on the three adapter fields set by initDragAndDrop.
	 */
	void autoSelect(){		
		DxfFile dxf = dxfInspector.getDxfFile();
		Collection<DxfEntity> dxfEntities = dxf.getEntities().getEntitySet().getEntities();
		DXFImporter.EntityContentProvider provider = new DXFImporter.EntityContentProvider(true);
		
		DXFImporter.EEntityContent content;
		for (DxfEntity e: dxfEntities) {
			content = provider.getEntityContent(e, dxf);
			
			switch (content){
				case GRAPH:
					addEntity(e,graphInspector.getDxfFile());
					break;
				case BOTH:
				case INITIAL_SHAPE:
					addEntity(e,iShapeInspector.getDxfFile());
					break;
				default:
					break;
			}			
		}
		
		graphInspector.entitiesUI.get().refresh();
		iShapeInspector.entitiesUI.get().refresh();
		
		// display warnings for not supported entities
		for (Map.Entry<String,  int[]> ent: provider.getCannotHandleCounter().entrySet()) {
			log.warning("Dxf file " + lastFile + " contains " + ent.getValue()[0] + 
				" " + ent.getKey() + " entities. This entity type is not supported.");
		}
	}
	
	private static void addEntity(DxfEntity e, DxfFile target){
		DxfEntity copyEnt = DxfObject.copy(e);
		// The copy is placed on a layer created in the target under the original layer's name, so
		// the source layer structure is repeated in each target.
		copyEnt.setLayer(target.createLayer(copyEnt.getLayerName()));
		try {
			target.addEntity(copyEnt);
		} catch (DxfException exc) {
			exc.printStackTrace();
		}
	}
	
	/**
	 * Publishes the current contents of both targets and the option states, and always returns
	 * true. Under SWT script execution the three post-import tool flags are forced to false
	 * whatever the checkboxes show.
	 */
	protected boolean putAttr(){
		params.put(DXFImporter.DXF_GRAPH_FILE,graphInspector.getDxfFile());
		params.put(DXFImporter.DXF_GRAPH_ENTITIES,graphInspector.getDxfFile().getEntities().getEntitySet().getEntities());
		params.put(DXFImporter.DXF_ISHAPE_FILE,iShapeInspector.getDxfFile());
		params.put(DXFImporter.DXF_ISHAPE_ENTITIES,iShapeInspector.getDxfFile().getEntities().getEntitySet().getEntities());

		params.put("Create Street/Intersection Shapes from Graph", streetShapeCreationUI.get().getSelection());
		params.put("Create Block/Lot Shapes from Graph", blockShapeCreationUI.get().getSelection());
		
		if (!ScriptControl.isSWTScriptExecution()) {
			params.put("Run Generate Bridges Tool after Import", heightUI.get().getSelection());
			params.put("Run Simplify Graph Tool after Import", curvesUI.get().getSelection());
			params.put("Run Graph Cleanup Tool after Import", cleanupUI.get().getSelection());
		} else {
			params.put("Run Generate Bridges Tool after Import", false);
			params.put("Run Simplify Graph Tool after Import", false);
			params.put("Run Graph Cleanup Tool after Import", false);
		}
				
		return true;
	}

}
