// Stand-in for ShareSDK's ShortMessage platform: its name.
package cn.sharesdk.system.text;

public class ShortMessage {
	public static final String NAME = "ShortMessage";
}
