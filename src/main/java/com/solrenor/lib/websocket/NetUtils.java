package com.solrenor.lib.websocket;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import java.nio.ByteBuffer;

import net.MsgDefine;

/**
 * The frame of the messaging websocket: the 4-byte big-endian id of the message, then its protobuf
 * body. The id's name, lower-cased, names the body's class in net.ClientLogicMsg.
 */
public class NetUtils {
    public static String byteStringToString(ByteString bs) {
        return bs == null ? "" : bs.toStringUtf8();
    }

    public static ByteString toByteString(String s) {
        return ByteString.copyFromUtf8(s == null ? "" : s);
    }

    public static byte[] pack(MsgDefine.CLIENT_MSG_ID cmd, byte[] body) {
        ByteBuffer buffer = ByteBuffer.allocate(4 + body.length);
        buffer.putInt(cmd.getNumber());
        buffer.put(body);
        return buffer.array();
    }

    /**
     * Reads the id of a frame; null when the id is unknown.
     */
    public static MsgDefine.CLIENT_MSG_ID readCmd(ByteBuffer frame) {
        return MsgDefine.CLIENT_MSG_ID.forNumber(frame.getInt());
    }

    /**
     * Parses the rest of the frame as the message that cmd names.
     */
    public static Message parse(MsgDefine.CLIENT_MSG_ID cmd, ByteBuffer body) throws InvalidProtocolBufferException {
        try {
            Class<?> type = Class.forName("net.ClientLogicMsg$" + cmd.name().toLowerCase());
            return (Message) type.getMethod("parseFrom", ByteBuffer.class).invoke(null, body);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new InvalidProtocolBufferException(e.getCause().getMessage());
        } catch (ReflectiveOperationException e) {
            throw new InvalidProtocolBufferException("no message for " + cmd);
        }
    }
}
