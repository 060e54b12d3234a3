package unnamed;

import java.util.List;

/**
 * Picks the media file to play: among files with a URL and a type the platform player reads,
 * the progressive one with the highest bitrate; streaming files only when no progressive one
 * exists. Null when no file fits.
 */
public class MediaFilePicker {
    private static final String[] SUPPORTED_TYPES = {
            "video/mp4", "video/3gpp", "video/webm", "application/x-mpegurl",
            "audio/mpeg", "audio/mp3", "audio/mp4", "audio/aac"
    };

    public MediaFile pick(List<MediaFile> files) {
        MediaFile best = null;
        for (MediaFile file : files) {
            if (file == null || file.getUrl() == null || file.getUrl().length() == 0 || !isSupported(file.getType())) {
                continue;
            }
            if (best == null || rank(file) > rank(best)
                    || (rank(file) == rank(best) && file.getBitrate() > best.getBitrate())) {
                best = file;
            }
        }
        return best;
    }

    private static int rank(MediaFile file) {
        return "streaming".equalsIgnoreCase(file.getDelivery()) ? 0 : 1;
    }

    private static boolean isSupported(String type) {
        if (type == null) {
            return false;
        }
        for (String t : SUPPORTED_TYPES) {
            if (t.equalsIgnoreCase(type.trim())) {
                return true;
            }
        }
        return false;
    }
}
