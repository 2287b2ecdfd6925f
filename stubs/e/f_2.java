// Stand-in for the activity base class of the support library.
package e;

import android.app.Activity;

public class f_2 extends Activity {
}
