/*
 * Maps each constant to a localized string. The bundle is loaded once, using the default locale,
 * from under /OSGI-INF/l10n/. value looks up the constant's name in it and falls back to
 * I18Ncaf.flagText of the name when the bundle or the key is missing; the varargs form formats the
 * bundle text with MessageFormat.
 */
package com.talmetra.formats.dxf;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import org.corebounce.caf.I18Ncaf;

/**
 * Identifiers loaded from resource bundle based on <code>Locale.getDefault</code>.
 */
public enum I18N
	{

	SOURCE_FILE, GRAPH, SHAPES, USE_DRAG_AND_DROP_TO_MOVE_LAYERS_AND_ENTITIES_BETWEEN_CONTAINERS_NVALID_GRAPH_ENTITIES_TOP_RIGHT_AND_VALID_SHAPE_ENTITIES_BOTTOM_RIGHT_ARE_IMPORTED, 

	READING_lastFile,

	UNABLE_TO_IMPORT_op_getErrorMessage, UNABLE_TO_IMPORT,
	
	DXF_IMPORT, IMPORTING;
	
	/////////////////////////////////////////////////
	// MESSAGE RESOURCE BUNDLE
	/////////////////////////////////////////////////
	
	private static final ResourceBundle RESOURCE_BUNDLE = getBundle();

	static ResourceBundle getBundle()
		{
		try
			{
			// The custom Control only prefixes the standard bundle name with the l10n path, for
			// example I18N_de_CH becomes /OSGI-INF/l10n/I18N_de_CH. Any load failure is printed
			// and leaves the bundle null.
			return ResourceBundle.getBundle("I18N", Locale.getDefault(), new ResourceBundle.Control()
				{

				@Override
				public String toBundleName(String baseName, Locale locale)
					{
					final String name = super.toBundleName(baseName, locale);
					return new StringBuilder("/OSGI-INF/l10n/").append(name).toString();
					}

				});
			}
		catch(Throwable t)
			{
			t.printStackTrace();
			return null;
			}
		}
	
	/**
	 * @return the value for this enumeration element based on <code>Locale.getDefault</code>.
	 */
	public String value()
		{
		// Constant names serve as keys, so DXF_IMPORT looks up "DXF_IMPORT".
		if(RESOURCE_BUNDLE != null && RESOURCE_BUNDLE.containsKey(toString()))
			{
			return RESOURCE_BUNDLE.getString(toString());
			}
		else
			{
			return I18Ncaf.flagText(toString());
			}
		}

	public String value(Object... args)
		{
		if(RESOURCE_BUNDLE != null && RESOURCE_BUNDLE.containsKey(toString()))
			{
			return MessageFormat.format(RESOURCE_BUNDLE.getString(toString()), args);
			}
		else
			{
			// The fallback ignores args, so placeholders are left unfilled.
			return I18Ncaf.flagText(toString());
			}
		}
	
	}
