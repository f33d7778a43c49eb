package com.cylatra.mesh.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view shared by Data and Data.Builder, so code can read fields without knowing which of
 * the two it holds.
 */
public interface DataOrBuilder extends
        MessageOrBuilder {

    /**
     * <code>.tornado.mesh.v1.PortNum portnum = 1;</code>
     *
     * @return The enum numeric value on the wire for portnum.
     */
    int getPortnumValue();

    /**
     * <code>.tornado.mesh.v1.PortNum portnum = 1;</code>
     *
     * @return The portnum.
     */
    PortNum getPortnum();

    /**
     * <code>bytes payload = 2;</code>
     *
     * @return The payload.
     */
    ByteString getPayload();

    /**
     * <code>bool want_response = 3;</code>
     *
     * @return The wantResponse.
     */
    boolean getWantResponse();

    /**
     * <code>fixed32 dest = 4;</code>
     *
     * @return The dest.
     */
    int getDest();

    /**
     * <code>fixed32 source = 5;</code>
     *
     * @return The source.
     */
    int getSource();

    /**
     * <code>fixed32 request_id = 6;</code>
     *
     * @return The requestId.
     */
    int getRequestId();

    /**
     * <code>fixed32 reply_id = 7;</code>
     *
     * @return The replyId.
     */
    int getReplyId();
}
