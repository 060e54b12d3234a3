package unnamed;

/**
 * The VAST/DAAST tracking event names, spelled as in the Tracking element's event attribute
 * (valueOf is matched against it as it stands).
 */
public enum VastEvent {
    creativeView, start, firstQuartile, midpoint, thirdQuartile, complete, mute, unmute, pause,
    rewind, resume, fullscreen, exitFullscreen, expand, collapse, acceptInvitation,
    acceptInvitationLinear, closeLinear, close, skip, progress
}
