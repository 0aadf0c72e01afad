/*
 * Runs DXFImportWizard in a WizardDialog that is created but never opened, on the DxfFiles scene.
 * The page sorts the file's entities into three trees: the whole file, the graph container and the
 * shape container. The tests read those trees back as text, with entity types grouped by layer.
 * Drag and drop between the trees is simulated by calling the trees' DnD listeners with hand-built
 * events, and a delete is sent as a key event. The tests check sorting, the warning for unreadable
 * entities, the handling of a file that isn't DXF, the icons, moving versus copying, deleting, and
 * the layers that finish adds to the model.
 */
package com.talmetra.formats.dxf;

import static org.junit.jupiter.api.Assertions.*;

import com.talmetra.cemodel.CELayer;
import com.talmetra.cemodel.CEModel;
import com.talmetra.cemodel.CEModelProvider;
import com.talmetra.ceshape.CEMeshLayer;
import com.talmetra.cestreet.CEStreetLayer;

import de.caff.dxf.file.DxfEntity;
import de.caff.dxf.file.DxfFile;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.corebounce.io.XFile;
import org.corebounce.swt.ImageRegistry;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DXFImportWizardTest {
	/**
	 * Set by open, which every test calls first, and disposed after each test.
	 */
	WizardDialog dialog;
	DXFImportWizard wizard;
	/**
	 * JUnit makes a new instance for each test, so each test imports into an empty scene.
	 */
	CEModel model = new CEModel();

	/** Opens the wizard as the host does, with the file filled in. */
	DXFImportWizardPage open(File file) {
		// Made current before the wizard exists, so performFinish imports into this model.
		CEModelProvider.getDefault().setCurrentModel(model);
		Shell shell = new Shell(Display.getDefault());
		wizard = new DXFImportWizard();
		wizard.getParams().put("File", new XFile(file.getPath()));
		dialog = new WizardDialog(shell, wizard);
		// create builds the pages and their controls without opening the dialog or running an
		// event loop, so the test continues on this thread.
		dialog.create();
		return (DXFImportWizardPage) wizard.getStartingPage();
	}

	@AfterEach
	void close() {
		dialog.close();
	}

	/** Each layer of the tree with the types of its entities. */
	static List<String> tree(DXFInspector inspector) {
		// Expands first, because a tree viewer creates child items only for expanded nodes. A
		// layer with no entities reads as "0:".
		inspector.entitiesUI.get().expandAll();
		List<String> result = new ArrayList<String>();
		for (TreeItem layer : inspector.entitiesUI.get().getTree().getItems()) {
			StringBuilder text = new StringBuilder(layer.getText() + ":");
			for (TreeItem entity : layer.getItems())
				text.append(' ').append(((DxfEntity) entity.getData()).getEntityType());
			result.add(text.toString());
		}
		return result;
	}

	static DxfEntity entity(DXFInspector inspector, String layer, String type) {
		// Returns the first match. It throws if the layer holds no entity of that type.
		return inspector.getEntities().stream().filter(e -> e.getLayerName().equals(layer) && e.getEntityType().equals(type)).findFirst().get();
	}

	/** Drags the items from one tree as its drag source starts a drag, and drops them on target (null: empty space). */
	static void drag(DXFInspector from, DXFInspector to, Object target, Object... items) throws Exception {
		// Expands so that entities inside layers can be selected. The drag source reads what to
		// drag from this selection.
		from.entitiesUI.get().expandAll();
		from.entitiesUI.get().setSelection(new StructuredSelection(items));
		for (DragSourceListener l : ((DragSource) from.entitiesUI.get().getTree().getData(DND.DRAG_SOURCE_KEY)).getDragListeners())
			l.dragStart(null);
		Tree tree = to.entitiesUI.get().getTree();
		// DNDEvent's constructor isn't public, so it is reached by reflection. DropTargetEvent is
		// then built around it.
		Constructor<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
		dndEvent.setAccessible(true);
		Event e = (Event) dndEvent.newInstance();
		e.widget = tree;
		// Null means a drop on empty space. Otherwise the drop lands on the tree item showing
		// target.
		e.item = target == null ? null : (TreeItem) to.entitiesUI.get().testFindItem(target);
		DropTargetEvent event = DropTargetEvent.class.getConstructor(dndEvent.getDeclaringClass()).newInstance(e);
		for (DropTargetListener l : ((DropTarget) tree.getData(DND.DROP_TARGET_KEY)).getDropListeners()) {
			// Each listener gets dragEnter before drop, as in a real drag.
			l.dragEnter(event);
			l.drop(event);
		}
	}

	@Test
	void sortsTheFileIntoGraphAndShapesAndFinishImportsThemIntoTheScene() throws Exception {
		List<String> warnings = new ArrayList<String>();
		// Collects what the plug-in logs, so the warning about skipped TEXT entities can be found.
		Logger.getLogger(Activator.class.getName()).addHandler(new Handler() {
			public void publish(LogRecord r) {
				warnings.add(r.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		DXFImportWizardPage page = open(DxfFiles.scene());

		// The source tree lists all five layers. The graph tree gets Streets and Paths and the
		// shape tree gets Lots and Mesh, each below an empty default layer "0". Notes, holding
		// only TEXT, goes to neither, which triggers the warning.
		assertEquals(List.of("Lots: LWPOLYLINE CIRCLE POLYLINE INSERT", "Streets: LINE ARC", "Paths: LWPOLYLINE", "Mesh: POLYLINE", "Notes: TEXT"), tree(page.dxfInspector));
		assertEquals(List.of("0:", "Streets: LINE ARC", "Paths: LWPOLYLINE"), tree(page.graphInspector));
		assertEquals(List.of("0:", "Lots: LWPOLYLINE CIRCLE POLYLINE INSERT", "Mesh: POLYLINE"), tree(page.iShapeInspector));
		assertTrue(warnings.stream().anyMatch(w -> w.contains("contains 1 TEXT entities")), warnings.toString());
		assertTrue(page.isPageComplete());

		// There is no next page until the height option is checked.
		assertNull(wizard.getNextPage(page));
		page.heightUI.get().setSelection(true);
		assertNotNull(wizard.getNextPage(page));

		assertTrue(wizard.performFinish());
		List<String> layers = new ArrayList<String>();
		for (CELayer layer : model.getLayers())
			layers.add(layer.getLabel() + " " + (layer instanceof CEStreetLayer ? ((CEStreetLayer) layer).getSegments().size() : ((CEMeshLayer) layer).getShapes().size()));
		// Streets has 33 segments: the line plus 32 from the arc. Paths has 3, from its 4 points.
		// Lots has 4 shapes and Mesh 1. Graph layers come before shape layers.
		assertEquals(List.of("Streets 33", "Paths 3", "Lots 4", "Mesh 1"), layers);
	}

	@Test
	void aFileThatIsNotDxfIsRefusedUntilAGoodOneIsChosen() throws Exception {
		File bad = File.createTempFile("bad", ".dxf");
		bad.deleteOnExit();
		Files.writeString(bad.toPath(), "not\na DXF file\n");
		DXFImportWizardPage page = open(bad);
		assertNotNull(page.getErrorMessage());
		assertFalse(page.isPageComplete());

		((Text) ((Composite) page.getControl()).getChildren()[1]).setText(DxfFiles.scene().getPath());
		assertNull(page.getErrorMessage());
		assertTrue(page.isPageComplete());
		assertEquals(List.of("0:", "Streets: LINE ARC", "Paths: LWPOLYLINE"), tree(page.graphInspector));
		// getButton is protected in Dialog, so reflection opens it.
		Method getButton = Dialog.class.getDeclaredMethod("getButton", int.class);
		getButton.setAccessible(true);
		assertTrue(((Button) getButton.invoke(dialog, IDialogConstants.FINISH_ID)).isEnabled());
	}

	@Test
	void iconsShowWhatEachEntityCanBeAndWhereItsContainerCantTakeIt() throws Exception {
		DXFImportWizardPage page = open(DxfFiles.scene());
		DxfEntity line = entity(page.dxfInspector, "Streets", "LINE");
		// A LINE dropped on empty space in the shape tree lands in a new layer "newLayer0", used
		// in the cases below.
		drag(page.dxfInspector, page.iShapeInspector, null, line);
		// Each case gives the tree, the item and the icon key expected. A source layer shows
		// LAYERS. The LINE shows GRAPH in the source and graph trees, and GRAPH_ERROR in the shape
		// container that can't take it. The CIRCLE shows BOTH, and the TEXT shows UNDEF.
		Object[][] cases = { { page.dxfInspector, page.dxfInspector.getDxfFile().getLayerTable().get("Streets"), IImageKeys.LAYERS },
				{ page.dxfInspector, line, IImageKeys.GRAPH }, { page.graphInspector, entity(page.graphInspector, "Streets", "LINE"), IImageKeys.GRAPH },
				{ page.iShapeInspector, entity(page.iShapeInspector, "newLayer0", "LINE"), IImageKeys.GRAPH_ERROR },
				{ page.iShapeInspector, entity(page.iShapeInspector, "Lots", "CIRCLE"), IImageKeys.BOTH },
				{ page.dxfInspector, entity(page.dxfInspector, "Notes", "TEXT"), IImageKeys.UNDEF } };
		for (Object[] c : cases) {
			Image icon = ((ILabelProvider) ((DXFInspector) c[0]).entitiesUI.get().getLabelProvider()).getImage(c[1]);
			assertSame(ImageRegistry.getPluginImage(Activator.ID, (String) c[2]), icon, c[1] + " " + c[2]);
		}
	}

	@Test
	void dragAndDropCopiesFromTheSourceAndMovesBetweenContainers() throws Exception {
		DXFImportWizardPage page = open(DxfFiles.scene());
		DxfFile source = page.dxfInspector.getDxfFile();
		DxfEntity line = entity(page.dxfInspector, "Streets", "LINE");

		// The whole Notes layer is copied in with its TEXT. The whole Streets layer adds nothing
		// new, since the graph already holds it.
		drag(page.dxfInspector, page.graphInspector, null, source.getLayerTable().get("Notes"));
		drag(page.dxfInspector, page.graphInspector, null, source.getLayerTable().get("Streets"));
		// The two drops on empty space give newLayer0 and newLayer1. The drop onto newLayer0 adds
		// no second LINE there. The source still lists its five layers, so drags from it copy.
		drag(page.dxfInspector, page.graphInspector, null, line);
		drag(page.dxfInspector, page.graphInspector, null, line);
		drag(page.dxfInspector, page.graphInspector, page.graphInspector.getDxfFile().getLayerTable().get("newLayer0"), line);
		assertEquals(List.of("0:", "Streets: LINE ARC", "Paths: LWPOLYLINE", "Notes: TEXT", "newLayer0: LINE", "newLayer1: LINE"), tree(page.graphInspector));
		assertEquals(5, tree(page.dxfInspector).size());

		// Between containers, items move rather than copy. The ARC leaves Streets for Mesh, Paths
		// moves to the shape tree, and Notes goes back to the source, which still has only five
		// layers.
		drag(page.graphInspector, page.iShapeInspector, page.iShapeInspector.getDxfFile().getLayerTable().get("Mesh"), entity(page.graphInspector, "Streets", "ARC"));
		drag(page.graphInspector, page.iShapeInspector, null, page.graphInspector.getDxfFile().getLayerTable().get("Paths"));
		drag(page.graphInspector, page.dxfInspector, null, page.graphInspector.getDxfFile().getLayerTable().get("Notes"));
		assertEquals(List.of("0:", "Streets: LINE", "newLayer0: LINE", "newLayer1: LINE"), tree(page.graphInspector));
		assertEquals(List.of("0:", "Lots: LWPOLYLINE CIRCLE POLYLINE INSERT", "Mesh: POLYLINE ARC", "Paths: LWPOLYLINE"), tree(page.iShapeInspector));

		// Rechecking the page keeps the edited containers instead of sorting the file again.
		page.dialogChanged();
		assertEquals(4, tree(page.graphInspector).size());
	}

	@Test
	void deleteRemovesTheSelectedLayersAndEntitiesFromTheirContainer() throws Exception {
		DXFImportWizardPage page = open(DxfFiles.scene());
		DxfFile shapes = page.iShapeInspector.getDxfFile();
		page.iShapeInspector.entitiesUI.get().expandAll();
		// The selection holds the Mesh layer together with its own POLYLINE, plus one entity from
		// Lots. The whole Mesh layer goes, and Lots loses only the CIRCLE.
		page.iShapeInspector.entitiesUI.get().setSelection(new StructuredSelection(new Object[] { shapes.getLayerTable().get("Mesh"),
				entity(page.iShapeInspector, "Mesh", "POLYLINE"), entity(page.iShapeInspector, "Lots", "CIRCLE") }));
		Event delete = new Event();
		delete.keyCode = SWT.DEL;
		// Goes through the tree's key listener, as a key press would.
		page.iShapeInspector.entitiesUI.get().getTree().notifyListeners(SWT.KeyDown, delete);

		assertEquals(List.of("0:", "Lots: LWPOLYLINE POLYLINE INSERT"), tree(page.iShapeInspector));
		// Deleting from a container leaves the source file's tree untouched.
		assertEquals(5, tree(page.dxfInspector).size());
	}
}
