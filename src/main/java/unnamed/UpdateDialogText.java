/*
 * Holds the labels and messages for an app install and update dialog, with Vietnamese defaults
 * that subclasses may replace.
 */
package unnamed;

/**
 * Texts for the Zalo install and update dialog.
 */
public class UpdateDialogText {
    public String skipLabel;
    public String installLabel;
    public String updateLabel;
    public String notInstalledMessage;
    public String incompatibleMessage;

    public UpdateDialogText() {
        // The defaults are set first, so an initialize override runs afterwards and can overwrite
        // any of them. Because initStrings is final, the defaults cannot be skipped. An override
        // also runs before the subclass's own field initializers.
        initStrings();
        initialize();
    }

    public void initialize() {
        // Hook for subclasses to customize the texts.
    }

    public String getSkipLabel() {
        return skipLabel;
    }

    public String getInstallLabel() {
        return installLabel;
    }

    public String getUpdateLabel() {
        return updateLabel;
    }

    public String getNotInstalledMessage() {
        return notInstalledMessage;
    }

    public String getIncompatibleMessage() {
        return incompatibleMessage;
    }

    public final void initStrings() {
        incompatibleMessage = "Bản Zalo hiện tại không tương thích!";
        notInstalledMessage = "Bạn chưa cài Zalo!";
        updateLabel = "Cập nhật";
        skipLabel = "Bỏ qua";
        installLabel = "Cài đặt";
    }
}
