/*
 * Builds the protobuf file descriptor for a set of ten message types once, when the class loads,
 * from an embedded serialized form, and exposes it together with one message descriptor and one
 * reflection accessor table per type. The static initializer first checks the protobuf runtime
 * version, then parses the embedded data into the file descriptor. It then looks up each message
 * type by its position and pairs it with the property names used for reflective field access, and
 * finally resolves the descriptor's features. All state is static and written only during class
 * initialization, so the first call to getDescriptor or first use of a package-private field runs
 * that initializer beforehand. The extension registration methods add nothing to a registry.
 */
package com.cylatra.protocol.v1;

import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.RuntimeVersion;

public final class Tornado {
    /**
     * Private so the class only serves as a holder for static descriptor state and cannot be
     * instantiated.
     */
    private Tornado() {}

    /**
     * Has an empty body, so passing any registry, including null, leaves it unchanged; it exists
     * so callers can register extensions uniformly across descriptor holders.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    /**
     * Accepts the full registry type and forwards it to the lite overload, which also registers
     * nothing.
     */
    public static void registerAllExtensions(
            ExtensionRegistry registry) {
        // The cast is required because ExtensionRegistry is a subtype of ExtensionRegistryLite, so
        // an uncast call would pick this same overload and recurse until the stack overflowed.
        registerAllExtensions(
                (ExtensionRegistryLite) registry);
    }
    /**
     * Returns the file descriptor built in the static initializer; since calling a static method
     * triggers class initialization first, callers from other classes see it after it has been
     * built.
     */
    public static com.google.protobuf.Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }
    /**
     * Assigned exactly once in the static initializer and read by every lookup below, so it must
     * be built before any message descriptor is taken from it.
     */
    private static  com.google.protobuf.Descriptors.FileDescriptor
            descriptor;
    /**
     * Each message type gets a descriptor field and an accessor-table field, both package-private
     * so code in the same package can reach them without going through getDescriptor.
     */
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_tornado_protocol_v1_Envelope_descriptor;
    /**
     * An accessor table maps a message descriptor to the camel-case property names through which
     * protobuf reflection finds each field's getter and setter.
     */
    static final
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
            internal_static_tornado_protocol_v1_Envelope_fieldAccessorTable;
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_tornado_protocol_v1_Routing_descriptor;
    static final
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
            internal_static_tornado_protocol_v1_Routing_fieldAccessorTable;
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_tornado_protocol_v1_TextPayload_descriptor;
    static final
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
            internal_static_tornado_protocol_v1_TextPayload_fieldAccessorTable;
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_tornado_protocol_v1_MarkerPayload_descriptor;
    static final
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
            internal_static_tornado_protocol_v1_MarkerPayload_fieldAccessorTable;
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_tornado_protocol_v1_PositionPayload_descriptor;
    static final
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
            internal_static_tornado_protocol_v1_PositionPayload_fieldAccessorTable;
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_tornado_protocol_v1_HeartbeatPayload_descriptor;
    static final
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
            internal_static_tornado_protocol_v1_HeartbeatPayload_fieldAccessorTable;
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_tornado_protocol_v1_StateSyncPayload_descriptor;
    static final
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
            internal_static_tornado_protocol_v1_StateSyncPayload_fieldAccessorTable;
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_tornado_protocol_v1_GeoPoint_descriptor;
    static final
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
            internal_static_tornado_protocol_v1_GeoPoint_fieldAccessorTable;
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_tornado_protocol_v1_AckPayload_descriptor;
    static final
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
            internal_static_tornado_protocol_v1_AckPayload_fieldAccessorTable;
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_tornado_protocol_v1_AdminPayload_descriptor;
    static final
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
            internal_static_tornado_protocol_v1_AdminPayload_fieldAccessorTable;

    static {
        // Fails class initialization with a runtime-version exception when the protobuf library on
        // the classpath is incompatible with the major, minor and patch numbers passed here, so a
        // mismatch surfaces at load time rather than as wrong parsing later.
        RuntimeVersion.validateProtobufGencodeVersion(
                RuntimeVersion.RuntimeDomain.PUBLIC,
                4,
                27,
                2,
                "",
                Tornado.class.getName());
        // Holds the serialized file descriptor split across concatenated literals, where each char
        // stands for one byte; altering any character changes or corrupts the parsed schema.
        String[] descriptorData = {
                "\n\rtornado.proto\022\023tornado.protocol.v1\"\274\004\n\010" +
                        "Envelope\022\017\n\007version\030\001 \001(\r\022\021\n\tpacket_id\030\002" +
                        " \001(\006\022\014\n\004from\030\003 \001(\t\022\n\n\002to\030\004 \001(\t\022\017\n\007chan" +
                        "nel\030\005 \001(\r\022\021\n\thop_limit\030\006 \001(\r\022\025\n\rack_requ" +
                        "ested\030\007 \001(\b\022-\n\007routing\030\010 \001(\0132\034.tornado.p" +
                        "rotocol.v1.Routing\0220\n\004text\030\n \001(\0132 .torna" +
                        "do.protocol.v1.TextPayloadH\000\0224\n\006marker\030\013" +
                        " \001(\0132\".tornado.protocol.v1.MarkerPayloadH" +
                        "\000\0228\n\010position\030\014 \001(\0132$.tornado.protocol.v" +
                        "1.PositionPayloadH\000\022.\n\003ack\030\r \001(\0132\037.tornad" +
                        "o.protocol.v1.AckPayloadH\000\0222\n\005admin\030\016 \001(" +
                        "\0132!.tornado.protocol.v1.AdminPayloadH\000\022:\n" +
                        "\theartbeat\030\017 \001(\0132%.tornado.protocol.v1.He" +
                        "artbeatPayloadH\000\022;\n\nstate_sync\030\020 \001(\0132%.t" +
                        "ornado.protocol.v1.StateSyncPayloadH\000B\t\n\007" +
                        "payload\"K\n\007Routing\022\023\n\013ttl_seconds\030\001 \001(\r\022" +
                        "\020\n\010priority\030\002 \001(\r\022\031\n\021store_and_forward\030\003" +
                        " \001(\b\"*\n\013TextPayload\022\014\n\004text\030\001 \001(\t\022\r\n\005gro" +
                        "up\030\002 \001(\t\"\335\001\n\rMarkerPayload\022,\n\005point\030\001 \001(" +
                        "\0132\035.tornado.protocol.v1.GeoPoint\022\r\n\005label" +
                        "\030\002 \001(\t\022-\n\004kind\030\003 \001(\0162\037.tornado.protocol.v" +
                        "1.MarkerKind\022\021\n\tmarker_id\030\004 \001(\t\022\r\n\005notes\030" +
                        "\005 \001(\t\022\025\n\rcreated_at_ms\030\006 \001(\004\022\025\n\rexpires_a" +
                        "t_ms\030\007 \001(\004\022\020\n\010favorite\030\010 \001(\b\"g\n\017Position" +
                        "Payload\022,\n\005point\030\001 \001(\0132\035.tornado.protocol" +
                        ".v1.GeoPoint\022\023\n\013heading_deg\030\002 \001(\002\022\021\n\tspee" +
                        "d_mps\030\003 \001(\002\"!\n\020HeartbeatPayload\022\r\n\005at_ms\030" +
                        "\001 \001(\004\"_\n\020StateSyncPayload\022\026\n\016snapshot_at_" +
                        "ms\030\001 \001(\004\0223\n\007markers\030\002 \003(\0132\".tornado.proto" +
                        "col.v1.MarkerPayload\"3\n\010GeoPoint\022\013\n\003lat\030\001" +
                        " \001(\001\022\013\n\003lon\030\002 \001(\001\022\r\n\005alt_m\030\003 \001(\001\"U\n\nAckP" +
                        "ayload\022\027\n\017acked_packet_id\030\001 \001(\006\022.\n\006status" +
                        "\030\002 \001(\0162\036.tornado.protocol.v1.AckStatus\"2\n" +
                        "\014AdminPayload\022\017\n\007command\030\001 \001(\t\022\021\n\targs_js" +
                        "on\030\002 \001(\t*e\n\nMarkerKind\022\033\n\027MARKER_KIND_UN" +
                        "SPECIFIED\020\000\022\n\n\006FRIEND\020\001\022\t\n\005ENEMY\020\002\022\013\n\007UN" +
                        "KNOWN\020\003\022\010\n\004NOTE\020\004\022\014\n\010WAYPOINT\020\005*N\n\tAckSt" +
                        "atus\022\032\n\026ACK_STATUS_UNSPECIFIED\020\000\022\014\n\010RECEI" +
                        "VED\020\001\022\013\n\007RELAYED\020\002\022\n\n\006FAILED\020\003B\033\n\027com.to" +
                        "rnado.protocol.v1P\001b\006proto3"
        };
        // Parses the serialized bytes into a FileDescriptor; the empty array means it is built
        // without any other file descriptors as dependencies.
        descriptor = com.google.protobuf.Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new com.google.protobuf.Descriptors.FileDescriptor[] {
                        });
        // Message descriptors are fetched by index, so each index must match the order in which
        // the message types are declared in descriptorData; swapping two indices would attach the
        // wrong schema to a type.
        internal_static_tornado_protocol_v1_Envelope_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // The names list the fields in declaration order and then the oneof groups, so the fifteen
        // field names come first and the oneof that holds the alternative payloads is last as
        // "Payload", for sixteen entries in all.
        internal_static_tornado_protocol_v1_Envelope_fieldAccessorTable = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                internal_static_tornado_protocol_v1_Envelope_descriptor,
                new String[] { "Version", "PacketId", "From", "To", "Channel", "HopLimit", "AckRequested", "Routing", "Text", "Marker", "Position", "Ack", "Admin", "Heartbeat", "StateSync", "Payload", });
        internal_static_tornado_protocol_v1_Routing_descriptor =
                getDescriptor().getMessageTypes().get(1);
        // As with every table here, a name count or order that disagrees with the descriptor's
        // fields breaks reflective access to that message.
        internal_static_tornado_protocol_v1_Routing_fieldAccessorTable = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                internal_static_tornado_protocol_v1_Routing_descriptor,
                new String[] { "TtlSeconds", "Priority", "StoreAndForward", });
        internal_static_tornado_protocol_v1_TextPayload_descriptor =
                getDescriptor().getMessageTypes().get(2);
        internal_static_tornado_protocol_v1_TextPayload_fieldAccessorTable = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                internal_static_tornado_protocol_v1_TextPayload_descriptor,
                new String[] { "Text", "Group", });
        internal_static_tornado_protocol_v1_MarkerPayload_descriptor =
                getDescriptor().getMessageTypes().get(3);
        // Eight names, one per field in declaration order; "Kind" is an enum-typed field, whose
        // accessor the table resolves from the descriptor rather than from this name.
        internal_static_tornado_protocol_v1_MarkerPayload_fieldAccessorTable = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                internal_static_tornado_protocol_v1_MarkerPayload_descriptor,
                new String[] { "Point", "Label", "Kind", "MarkerId", "Notes", "CreatedAtMs", "ExpiresAtMs", "Favorite", });
        internal_static_tornado_protocol_v1_PositionPayload_descriptor =
                getDescriptor().getMessageTypes().get(4);
        internal_static_tornado_protocol_v1_PositionPayload_fieldAccessorTable = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                internal_static_tornado_protocol_v1_PositionPayload_descriptor,
                new String[] { "Point", "HeadingDeg", "SpeedMps", });
        internal_static_tornado_protocol_v1_HeartbeatPayload_descriptor =
                getDescriptor().getMessageTypes().get(5);
        internal_static_tornado_protocol_v1_HeartbeatPayload_fieldAccessorTable = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                internal_static_tornado_protocol_v1_HeartbeatPayload_descriptor,
                new String[] { "AtMs", });
        // "Markers" names a repeated field, and the table gives it list-style accessors because
        // the descriptor marks the field as repeated.
        internal_static_tornado_protocol_v1_StateSyncPayload_descriptor =
                getDescriptor().getMessageTypes().get(6);
        internal_static_tornado_protocol_v1_StateSyncPayload_fieldAccessorTable = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                internal_static_tornado_protocol_v1_StateSyncPayload_descriptor,
                new String[] { "SnapshotAtMs", "Markers", });
        // Messages such as GeoPoint that are used as field types by other messages still get their
        // own descriptor and table at their own index.
        internal_static_tornado_protocol_v1_GeoPoint_descriptor =
                getDescriptor().getMessageTypes().get(7);
        internal_static_tornado_protocol_v1_GeoPoint_fieldAccessorTable = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                internal_static_tornado_protocol_v1_GeoPoint_descriptor,
                new String[] { "Lat", "Lon", "AltM", });
        internal_static_tornado_protocol_v1_AckPayload_descriptor =
                getDescriptor().getMessageTypes().get(8);
        internal_static_tornado_protocol_v1_AckPayload_fieldAccessorTable = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                internal_static_tornado_protocol_v1_AckPayload_descriptor,
                new String[] { "AckedPacketId", "Status", });
        internal_static_tornado_protocol_v1_AdminPayload_descriptor =
                getDescriptor().getMessageTypes().get(9);
        // This is the tenth and last table, so index 9 must remain the final message type declared
        // in descriptorData.
        internal_static_tornado_protocol_v1_AdminPayload_fieldAccessorTable = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                internal_static_tornado_protocol_v1_AdminPayload_descriptor,
                new String[] { "Command", "ArgsJson", });
        // Called last, after every descriptor and table has been taken, to resolve the
        // descriptor's features and make them immutable before other code reads it.
        descriptor.resolveAllFeaturesImmutable();
    }
}
