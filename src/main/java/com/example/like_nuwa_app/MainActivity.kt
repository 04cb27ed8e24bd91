package com.example.like_nuwa_app

import io.flutter.embedding.android.FlutterActivity

/**
 * 纯 Flutter 宿主：原生 [FlutterActivity] 即可，无需自定义 MethodChannel。
 */
class MainActivity : FlutterActivity()
