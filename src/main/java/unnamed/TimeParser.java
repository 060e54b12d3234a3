package unnamed;

/**
 * Reads VAST time values: "HH:MM:SS" or "HH:MM:SS.mmm" in whole seconds (milliseconds dropped),
 * and "NN%" offsets as seconds of a duration.
 */
public final class TimeParser {
    private TimeParser() {}

    /**
     * Returns 0 for a value that is not HH:MM:SS.
     */
    public static int parse(String time) {
        if (time == null) {
            return 0;
        }
        String[] parts = time.trim().split(":");
        if (parts.length != 3) {
            return 0;
        }
        try {
            int hours = Integer.parseInt(parts[0].trim());
            int minutes = Integer.parseInt(parts[1].trim());
            String sec = parts[2].trim();
            int dot = sec.indexOf('.');
            int seconds = Integer.parseInt(dot >= 0 ? sec.substring(0, dot) : sec);
            return hours * 3600 + minutes * 60 + seconds;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * "25%" of a duration of "00:00:20" is 5 seconds.
     */
    public static int percentOfDuration(String duration, String percent) {
        try {
            double p = Double.parseDouble(percent.trim().replace("%", "").trim());
            return (int) Math.round(parse(duration) * p / 100.0);
        } catch (Exception e) {
            return 0;
        }
    }
}
