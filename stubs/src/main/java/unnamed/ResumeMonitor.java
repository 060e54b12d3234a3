package unnamed;

/** Stand-in for the ad-measurement SDK's view walker timer: start and stop only switch it on and off. */
public class ResumeMonitor {
    private static final ResumeMonitor INSTANCE = new ResumeMonitor();

    public volatile boolean running;

    public static ResumeMonitor getInstance() {
        return INSTANCE;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
