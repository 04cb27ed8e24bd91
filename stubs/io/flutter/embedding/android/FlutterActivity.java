// Stand-in for Flutter's embedding, which is not served here.
package io.flutter.embedding.android;

import android.app.Activity;

public class FlutterActivity extends Activity {
}
