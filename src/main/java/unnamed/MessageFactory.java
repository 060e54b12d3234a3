package unnamed;

import android.os.Message;

/**
 * Makes the message that holds a player request until it can be carried out.
 */
public final class MessageFactory {
  private MessageFactory() {
  }

  public static Message create(VideoPlayer2.PlayerAction action, Object value) {
    Message message = Message.obtain();
    message.what = action.ordinal();
    message.obj = value;
    return message;
  }
}
