// Stands in for org.qtproject.qt5.android.bindings.QtActivity, the Qt engine's host activity. No
// Qt engine here: a plain Activity; its subclasses only use Activity members.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity {
}
