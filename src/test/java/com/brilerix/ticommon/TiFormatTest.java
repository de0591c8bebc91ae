/*
 * Round-trip tests for the message wire format. A request with headers and a body is serialized,
 * two copies are joined in one buffer and parsed back, and every field as well as the exact bytes
 * must match. Two more tests turn a bean into bytes with TiObjectConverter and back: once with the
 * default message type, and once with type 5, which must show up as the parsed request's method.
 */
package com.brilerix.ticommon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brilerix.ticommon.timessage.TiMessage;
import com.brilerix.ticommon.timessage.TiMessageParser;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.tirouter.TiRouterInfo;
import com.brilerix.ticommon.tiutil.TiObjectConverter;

import java.util.List;

import org.junit.Test;

/** The wire format every IM request rests on. */
public class TiFormatTest {

    @Test
    public void requestWithHeadersAndBodyRoundTrips() throws Exception {
        TiRequest request = new TiRequest((byte) 2);
        request.setCsquence(42);
        request.setEvent(7);
        request.addHeader((byte) 10, "86138000");
        // The long in header 11 is above the int range, so the round trip shows that 64-bit header
        // values survive.
        request.addHeader((byte) 11, 1234567890123L);
        request.setBody(new byte[] {1, 2, 3, 4});
        byte[] first = request.toBytes();

        // Two messages back to back in one read come out as two.
        byte[] twice = new byte[first.length * 2];
        System.arraycopy(first, 0, twice, 0, first.length);
        System.arraycopy(first, 0, twice, first.length, first.length);
        // One buffer holding two complete messages must be split at the first message's length
        // into two results.
        List<TiMessage> parsed = TiMessageParser.create().read(twice);
        assertEquals(2, parsed.size());

        TiMessage back = parsed.get(0);
        assertTrue(back.isRequest());
        assertEquals(2, ((TiRequest) back).getMethod());
        assertEquals(7, back.getEvent());
        assertEquals(42, back.getCsquence().getInt());
        assertEquals("86138000", back.getHeader((byte) 10, ""));
        assertEquals(1234567890123L, back.getHeader((byte) 11, 0L));
        assertArrayEquals(new byte[] {1, 2, 3, 4}, back.getBody().getValue());
        // Serializing the parsed message again must give identical bytes, so nothing is dropped or
        // reordered on the way through.
        assertArrayEquals(first, back.toBytes());
    }

    @Test
    public void annotatedBeanRoundTrips() {
        TiRouterInfo info = new TiRouterInfo("im", 2, 9, "127.0.0.1");
        byte[] bytes = TiObjectConverter.getBytes(info);

        TiRouterInfo back = TiObjectConverter.getObject(TiRouterInfo.class, bytes);
        assertEquals("im", back.ServiceName);
        assertEquals(2, back.RouteType);
        assertEquals(9, back.Id);
        assertEquals("127.0.0.1", back.IpAddress);
    }

    @Test
    public void beanTakesTheGivenMessageType() {
        TiRouterInfo info = new TiRouterInfo("im", 2, 9, "127.0.0.1");
        TiMessage message = TiMessageParser.parse(TiObjectConverter.getBytes(info, (byte) 5));
        assertEquals(5, ((TiRequest) message).getMethod());
        // getObject reads the bytes of a message built with an explicit type just as it reads the
        // default form.
        assertEquals("im", TiObjectConverter.getObject(TiRouterInfo.class, message.toBytes()).ServiceName);
    }
}
