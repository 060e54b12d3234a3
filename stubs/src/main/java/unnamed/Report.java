package unnamed;

/** Stand-in for Crashlytics' CrashlyticsReport, down to Session.App.Organization. */
public abstract class Report {
    public abstract static class Session {
        public abstract static class App {
            public abstract static class Organization {
                public abstract String getClsId();
            }
        }
    }
}
