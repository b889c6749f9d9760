// Stand-in for JPush's CustomMessage (a pass-through message handed to JPushMessageReceiver.onMessage).
package cn.jpush.android.api;

public class CustomMessage {
}
