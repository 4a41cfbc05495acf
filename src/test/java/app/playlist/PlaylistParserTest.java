/*
 * Feeds a fixed XML channel list to PlaylistParser.parseChannels and checks the flat result. It
 * covers group names, several sources per channel with their definitions, a shortened id and the
 * per-group indexes.
 */
package app.playlist;

import static org.junit.Assert.assertEquals;

import com.albevex.cloudtvpro.tv.bean.PlayBean;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlaylistParserTest {
    /**
     * There are two groups. News has a two-source channel and a channel with a long id and a bare
     * address; Sport has one channel. The trailing ipaddr and internal elements sit outside any
     * group.
     */
    private static final String LIST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><list>"
            + "<liveType name=\"News\">"
            + "<channel id=\"1001\" name=\"One\" epg=\"one\"><addressInfo decode=\"1\" method=\"hls\" definition=\"HD\">http://127.0.0.1/one.m3u8</addressInfo>"
            + "<addressInfo decode=\"0\" method=\"hls\" definition=\"SD\">http://127.0.0.1/one-sd.m3u8</addressInfo></channel>"
            + "<channel id=\"12345678\" name=\"Two\"><addressInfo>http://127.0.0.1/two.m3u8</addressInfo></channel>"
            + "</liveType><liveType name=\"Sport\"><channel id=\"7\" name=\"Three\"><addressInfo>http://127.0.0.1/three.m3u8</addressInfo></channel>"
            + "</liveType><ipaddr>127.0.0.1</ipaddr><internal>false</internal></list>";

    @Test
    public void groupsChannelsAndSources() throws Exception {
        List<PlayBean> channels = PlaylistParser.parseChannels(new ByteArrayInputStream(LIST.getBytes(StandardCharsets.UTF_8)));
        assertEquals(3, channels.size());
        PlayBean one = channels.get(0);
        assertEquals("News", one.titletype);
        assertEquals(2, one.urls.size());
        // Sources keep document order, and sQs holds each source's definition.
        assertEquals("http://127.0.0.1/one-sd.m3u8", one.urls.get(1));
        assertEquals("HD", one.sQs.get(0));
        assertEquals("5678", channels.get(1).id);
        assertEquals(1, channels.get(1).tvsf);
        // Three is the first channel of the second group: typesf counts groups, while tvsf
        // restarts in each group.
        assertEquals(1, channels.get(2).typesf);
        assertEquals(0, channels.get(2).tvsf);
    }
}
