/*
 * Shows a loaded DxfFile as a tree in an inspector view. The content provider lists the file's
 * layers at the top level and, under each layer, the entities whose layer is that exact layer
 * object. The label provider names layers and entities and picks each entity's icon from
 * EntityContentProvider's classification, using an error icon when the entity conflicts with the
 * content kind set through setEntityContent. getDxfFile, getEntities and getSelection read from
 * the viewer, so they depend on createPartControl having set its input.
 */
package com.talmetra.formats.dxf;

import com.talmetra.formats.dxf.DXFImporter.EEntityContent;
import com.talmetra.formats.dxf.DXFImporter.EntityContentProvider;

import de.caff.dxf.file.DxfEntity;
import de.caff.dxf.file.DxfException;
import de.caff.dxf.file.DxfFile;
import de.caff.dxf.file.DxfLAYER;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.corebounce.inspectors.AbstractInspector;
import org.corebounce.inspectors.Inspector;
import org.corebounce.inspectors.InspectorInput;
import org.corebounce.swt.ImageRegistry;
import org.corebounce.ui.Managed;
import org.corebounce.util.ClassUtilities;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.model.WorkbenchContentProvider;

/**
 * Inspector for the "application/dxf" content type. Its single tree viewer is held in a Managed
 * wrapper and released by disposeInspectorAdapter.
 */
public class DXFInspector extends AbstractInspector<DxfFile>
	{
	private static final String[] CONTENT_TYPES =
		{ "application/dxf" };
	
	Managed<TreeViewer> entitiesUI = new Managed<TreeViewer>();
	/**
	 * The content kind this view collects, BOTH by default; with BOTH no entity ever gets an error
	 * icon.
	 */
	EEntityContent entityContent = EEntityContent.BOTH;

	public void setEntityContent(final EEntityContent entityContent)
		{
		this.entityContent = entityContent;
		}
	
	@Override
	public void createPartControl(final Inspector inspector, final Composite parent, final InspectorInput<DxfFile> input)
		{
		entitiesUI.set(new TreeViewer(parent, SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI));
		// The tree spans three grid columns and fills the space in both directions.
		entitiesUI.get().getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		// Both providers keep their own reference to the same file that becomes the viewer input.
		entitiesUI.get().setContentProvider(new DxfContentProvider(input.getObject()));
		entitiesUI.get().setLabelProvider(new DxfLabelProvider(input.getObject()));
		entitiesUI.get().setInput(input.getObject());
		
		}

	@Override
	public void disposeInspectorAdapter()
		{
		entitiesUI.disposeManaged();		
		}

	@Override
	public boolean isDisposed()
		{
		return entitiesUI.isDisposed();
		}

	@Override
	public void setFocus()
		{
		// Focus requests are ignored once the tree is disposed.
		if(!isDisposed())
			{
			entitiesUI.get().getTree().setFocus();
			}
		}

	/**
	 * Parse errors from the library are rethrown as IOException with the DxfException as cause.
	 */
	public DxfFile loadFrom(final File file) throws IOException
		{
		try
			{
			return new DxfFile(file.getAbsolutePath());
			}
		catch(DxfException ex)
			{
			throw new IOException(ex);
			}
		}
	
	@Override
	public String[] getSupportedContentTypes()
		{
		return CONTENT_TYPES;
		}
	
	public DxfFile getDxfFile()
		{
		// Reads back the viewer input set in createPartControl.
		return (DxfFile) entitiesUI.get().getInput();
		}

	public Collection<DxfEntity> getEntities()
		{
		return getDxfFile().getEntities().getEntitySet().getEntities();
		}
	
	/**
	 * Returns the selected tree items, dropping any entity whose own layer is also selected.
	 * Example: selecting layer A, entity a1 on A and entity b1 on B returns A and b1.
	 */
	public TreeItem[] getSelection()
		{
		final TreeItem[] all = entitiesUI.get().getTree().getSelection();
		
		// extract layers that are selected
		final ArrayList<DxfLAYER> selectedLayers = new ArrayList<DxfLAYER>();
		for(TreeItem ti : all)
			{
			if(ti.getData() instanceof DxfLAYER)
				{
				selectedLayers.add((DxfLAYER) ti.getData());
				}
			}
		
		// now remove all entities if parent layer was selected
		final ArrayList<TreeItem> result = new ArrayList<TreeItem>();
		for(TreeItem ti : all)
			{
			if(ti.getData() instanceof DxfEntity)
				{
				final DxfEntity e = (DxfEntity) ti.getData();
				if(!selectedLayers.contains(e.getLayer()))
					{
					result.add(ti);
					}
				}
			else
				{
				// layers are kept as they are
				result.add(ti);
				}
			}
		
		// final result
		final TreeItem[] array = new TreeItem[result.size()];
		result.toArray(array);
		
		return array;
		}
	
	/**
	 * An inner class so it can read the enclosing inspector's entityContent whenever an icon is
	 * requested; its classifier runs with counting off.
	 */
	class DxfLabelProvider extends LabelProvider
		{
		DxfFile file = null;
		EntityContentProvider ecp = new EntityContentProvider(false);
		
		DxfLabelProvider(DxfFile file)
			{
			this.file = file;
			}
		
		public String getText(Object element)
			{
			if(element instanceof DxfLAYER)
				{
				return ((DxfLAYER) element).getName();
				}
			else if(element instanceof DxfEntity)
				{
				return element.toString();
				}
			// Elements of any other type get no text.
			return null;
			}

		public Image getImage(Object element)
			{
			if(element instanceof DxfLAYER)
				{
				return ImageRegistry.getPluginImage(Activator.ID, IImageKeys.LAYERS);
				}
			else if(element instanceof DxfEntity)
				{
				DxfEntity e = (DxfEntity) element;
				final EEntityContent cnt = ecp.getEntityContent(e, file);
				// Entities the classifier cannot place get the UNDEF icon.
				if(cnt == EEntityContent.UNDEF)
					{
					return ImageRegistry.getPluginImage(Activator.ID, IImageKeys.UNDEF);
					}
				else
					{
					switch(cnt)
						{
						case GRAPH:
							// A graph-only entity shown while shapes are wanted gets the error
							// icon. The INITIAL_SHAPE case below does the same when the graph is
							// wanted.
							if(entityContent == EEntityContent.INITIAL_SHAPE)
								{
								return ImageRegistry.getPluginImage(Activator.ID, IImageKeys.GRAPH_ERROR);
								}
							else
								{
								return ImageRegistry.getPluginImage(Activator.ID, IImageKeys.GRAPH);
								}
						case INITIAL_SHAPE:
							if(entityContent == EEntityContent.GRAPH)
								{
								return ImageRegistry.getPluginImage(Activator.ID, IImageKeys.ISHAPE_ERROR);
								}
							else
								{
								return ImageRegistry.getPluginImage(Activator.ID, IImageKeys.ISHAPE);
								}
						case BOTH:
							return ImageRegistry.getPluginImage(Activator.ID, IImageKeys.BOTH);
						default:
							return ImageRegistry.getPluginImage(Activator.ID, IImageKeys.ENTITY);
						}
					}
				}
			return null;
			}
		}
	
	/**
	 * A static class, independent of the inspector instance. The root's layers come from the
	 * element itself, while a layer's entities come from the stored file.
	 */
	static class DxfContentProvider extends WorkbenchContentProvider
		{

		DxfFile file = null;
		
		DxfContentProvider(DxfFile file)
			{
			this.file = file;
			}
		
		@Override
		public Object[] getChildren(Object element)
			{
			if(element instanceof DxfFile)
				{
				return ((DxfFile) element).getLayerTable().elements().toArray();
				}
			else if(element instanceof DxfLAYER)
				{
				final ArrayList<DxfEntity> result = new ArrayList<DxfEntity>();
				for(DxfEntity e : file.getEntities().getEntitySet().getEntities())
					{
					// The comparison is by identity, so an entity is listed only if getLayer
					// returns the very object taken from the layer table. Each layer expansion
					// scans every entity of the file.
					if(e.getLayer() == element) result.add(e);
					}
				return result.toArray();
				}
			// Entities and any other elements have no children.
			return ClassUtilities.EMPTY_ObjectA;
			}
		}

	}
