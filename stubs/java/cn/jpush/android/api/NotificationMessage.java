// Stand-in for JPush's NotificationMessage (a notification handed to JPushMessageReceiver).
package cn.jpush.android.api;

public class NotificationMessage {
}
