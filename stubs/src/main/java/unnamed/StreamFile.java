// Stand-in for the YouTube stream extractor library: one extracted stream.
package unnamed;

public class StreamFile {
    public static class Format {
        private final int id;
        private final boolean threeD;

        public Format(int id, boolean threeD) {
            this.id = id;
            this.threeD = threeD;
        }

        public int getId() {
            return id;
        }

        public boolean is3D() {
            return threeD;
        }
    }

    private final Format format;
    private final String url;

    public StreamFile(Format format, String url) {
        this.format = format;
        this.url = url;
    }

    public Format getFormat() {
        return format;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "StreamFile{" + format.getId() + ", " + url + "}";
    }
}
