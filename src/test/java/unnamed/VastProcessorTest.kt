/*
 * Checks VastProcessor and VastLoader on inline VAST XML and on wrapper chains served by a local
 * ad server, which is started once for the whole class. process returns a code, and these tests
 * show its meanings: 0 on success, 1 when a wrapper's tag cannot be loaded, 2 for XML that does
 * not parse, and 5 when the wrapper depth limit is hit. The parsed model is left in result. When
 * wrappers are followed, the outer level's impressions and tracking URLs come before the inner
 * level's.
 */
package unnamed

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import stubs.adserver.AdServerStandIn

class VastProcessorTest {
    companion object {
        lateinit var server: AdServerStandIn

        @BeforeClass @JvmStatic fun start() { server = AdServerStandIn.start(0) }

        @AfterClass @JvmStatic fun stop() = server.stop()
    }

    /**
     * The inline ad has one impression, a start event, an unknown "bogus" event, two progress
     * events (one by percentage, one by time) and four media files of mixed delivery and type.
     */
    private val inline = """<VAST version="3.0"><Ad><InLine><AdTitle>t</AdTitle><Impression>http://h/imp</Impression>
        <Creatives><Creative><Linear><Duration>00:00:20.500</Duration><TrackingEvents>
        <Tracking event="start">http://h/start</Tracking><Tracking event="bogus">http://h/x</Tracking>
        <Tracking event="progress" offset="25%">http://h/p25</Tracking>
        <Tracking event="progress" offset="00:00:12">http://h/p12</Tracking></TrackingEvents>
        <VideoClicks><ClickThrough>http://h/land</ClickThrough><ClickTracking>http://h/click</ClickTracking></VideoClicks>
        <MediaFiles><MediaFile delivery="streaming" type="video/mp4" bitrate="900">http://h/stream.mp4</MediaFile>
        <MediaFile delivery="progressive" type="video/x-flv" bitrate="800">http://h/a.flv</MediaFile>
        <MediaFile delivery="progressive" type="video/mp4" bitrate="300">http://h/low.mp4</MediaFile>
        <MediaFile delivery="progressive" type="video/mp4" bitrate="600">http://h/high.mp4</MediaFile>
        </MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>"""

    @Test fun inlineAdIsReadWithItsTrackingAndTheBestMediaFile() {
        val processor = VastProcessor()
        assertEquals(0, processor.process(inline))
        val model = processor.result
        assertEquals(listOf("http://h/imp"), model.impressions)
        assertEquals(listOf("http://h/start"), model.eventTrackings[VastEvent.start])
        // The bogus event is dropped, leaving only start.
        assertEquals(1, model.eventTrackings.size)
        // Keys are seconds: 25% of the 20.5 s duration is 5.125, truncated to 5, and the 00:00:12
        // offset maps to 12.
        assertEquals(mapOf(5 to listOf("http://h/p25"), 12 to listOf("http://h/p12")), model.progressTrackings)
        assertEquals("http://h/land", model.videoClicks.clickThrough)
        assertEquals(listOf("http://h/click"), model.videoClicks.clickTrackings)
        // The streaming file and the FLV file are passed over; of the two progressive mp4 files,
        // the one at bitrate 600 wins over the one at 300.
        assertEquals("http://h/high.mp4", model.getMediaFile(null).url)
        assertTrue(model.isValid(null))
    }

    @Test fun wrapperIsFollowedAndTrackingOfBothLevelsKept() {
        val model = VastLoader.getInstance().loadModel(server.baseUrl + "/vast/wrapper.xml")
        // The wrapper's impression comes first, then the inline ad's, whose query string is kept
        // exactly as written.
        assertEquals(listOf(server.baseUrl + "/t/wrapper-imp", server.baseUrl + "/t/imp?ad=roll-1&did=__Z_ANDROIDID__"), model.impressions)
        assertEquals(listOf(server.baseUrl + "/t/wrapper-start", server.baseUrl + "/t/start"), model.eventTrackings[VastEvent.start])
        assertEquals(server.baseUrl + "/media/roll.mp4", model.getMediaFile(null).url)
    }

    @Test fun wrappersStopAfterFiveLevels() {
        val processor = VastProcessor()
        // loop.xml points at itself, so following stops at the fifth level and result stays null.
        assertEquals(5, processor.process(VastLoader.fetch(server.baseUrl + "/vast/loop.xml")))
        assertNull(processor.result)
        // the first document and the five tags followed from it (the last one is not read)
        assertEquals(6, server.getRequests("/vast/loop.xml").size)
    }

    @Test fun brokenXmlAndDeadWrapperAreReported() {
        // Truncated XML gives 2; a wrapper whose tag URL yields no document gives 1.
        assertEquals(2, VastProcessor().process("<VAST><Ad>"))
        assertEquals(1, VastProcessor().process("<VAST><Ad><Wrapper><VASTAdTagURI>" + server.baseUrl +
            "/vast/missing.xml</VASTAdTagURI></Wrapper></Ad></VAST>"))
    }
}
