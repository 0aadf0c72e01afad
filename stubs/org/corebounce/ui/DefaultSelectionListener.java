// Replacement for the host framework's selection listener with empty defaults.
package org.corebounce.ui;

import org.eclipse.swt.events.SelectionAdapter;

public class DefaultSelectionListener extends SelectionAdapter {
}
