// Stand-in for Flutter's embedding.
package io.flutter.embedding.android;

import android.app.Activity;

/**
 * Empty, unlike Flutter's, which builds an engine and a view.
 */
public class FlutterActivity extends Activity {
}
