/*
 * Builds, when the class first loads, a protobuf file descriptor for the tornado.mesh.v1 schema
 * and keeps it in static state. The static initializer runs in a fixed order: it checks the
 * runtime version, parses the embedded descriptor bytes, picks each message descriptor by its
 * position, pairs each one with a field accessor table, and finally resolves features across the
 * file. The per-message descriptor and table fields are package-private, so only classes in this
 * package can reach them. getDescriptor exposes the parsed file, and both extension-registration
 * methods leave the registry unchanged.
 */
package com.cylatra.mesh.v1;

/**
 * Final with a private constructor, so it only holds static state and is never instantiated or
 * subclassed.
 */
public final class MeshCompat {
  private MeshCompat() {
  }
  /**
   * Has an empty body, so the given registry is left unchanged; callers can still invoke it
   * uniformly alongside other schemas.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * The cast is required because ExtensionRegistry extends ExtensionRegistryLite; without it,
   * overload resolution would pick this same method and recurse until the stack overflows.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    // Delegates to the lite overload, so both overloads behave identically.
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Each descriptor field holds one message type taken from the parsed file. Each is assigned
   * exactly once in the static initializer below and is final, so it cannot be reassigned
   * afterwards.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_tornado_mesh_v1_Data_descriptor;
  /**
   * Each accessor table pairs one message descriptor with the CamelCase names of its fields and
   * oneofs, in the descriptor's order, so reflection-based field access can be mapped onto
   * accessor methods.
   */
  static final 
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_tornado_mesh_v1_Data_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_tornado_mesh_v1_MeshPacket_descriptor;
  static final 
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_tornado_mesh_v1_MeshPacket_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_tornado_mesh_v1_MyNodeInfo_descriptor;
  static final 
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_tornado_mesh_v1_MyNodeInfo_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_tornado_mesh_v1_Heartbeat_descriptor;
  static final 
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_tornado_mesh_v1_Heartbeat_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_tornado_mesh_v1_ChannelSettings_descriptor;
  static final 
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_tornado_mesh_v1_ChannelSettings_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_tornado_mesh_v1_Channel_descriptor;
  static final 
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_tornado_mesh_v1_Channel_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_tornado_mesh_v1_Config_descriptor;
  static final 
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_tornado_mesh_v1_Config_fieldAccessorTable;
  /**
   * Unlike the other descriptors, this one is a nested type of Config rather than a top-level
   * message of the file.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_tornado_mesh_v1_Config_LoRaConfig_descriptor;
  static final 
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_tornado_mesh_v1_Config_LoRaConfig_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_tornado_mesh_v1_QueueStatus_descriptor;
  static final 
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_tornado_mesh_v1_QueueStatus_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_tornado_mesh_v1_ToRadio_descriptor;
  static final 
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_tornado_mesh_v1_ToRadio_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_tornado_mesh_v1_FromRadio_descriptor;
  static final 
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_tornado_mesh_v1_FromRadio_fieldAccessorTable;

  /**
   * Returns the descriptor parsed in the static initializer. Class initialization completes before
   * an outside caller gets here, so those callers see a non-null value; inside the initializer, it
   * is only valid after the assignment that parses the data.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Not final because it is assigned inside the static block and then read back through
   * getDescriptor while that block is still running.
   */
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Runs first so that an incompatible protobuf runtime fails before any descriptor bytes are
    // parsed. Any exception thrown here or later in this block surfaces as
    // ExceptionInInitializerError, and the class cannot be used afterwards.
    com.google.protobuf.RuntimeVersion.validateProtobufGencodeVersion(
      com.google.protobuf.RuntimeVersion.RuntimeDomain.PUBLIC,
      4, 27, 2, "",
      MeshCompat.class.getName());
    // Holds a serialized file descriptor split across string literals. Each char carries one byte
    // of the encoded form, so editing these literals by hand will corrupt the schema.
    java.lang.String[] descriptorData = {
      "\n\021mesh_compat.proto\022\017tornado.mesh.v1\"\235\001\n" +
      "\004Data\022)\n" +
      "\007portnum\030\001 \001(\0162\030.tornado.mesh.v1.PortNum" +
      "\022\017\n" +
      "\007payload\030\002 \001(\014\022\025\n\r" +
      "want_response\030\003 \001(\010\022\f\n" +
      "\004dest\030\004 \001(\007\022\016\n" +
      "\006source\030\005 \001(\007\022\022\n\n" +
      "request_id\030\006 \001(\007\022\020\n" +
      "\010reply_id\030\007 \001(\007\"\272\001\n\n" +
      "MeshPacket\022\f\n" +
      "\004from\030\001 \001(\007\022\n\n" +
      "\002to\030\002 \001(\007\022\017\n" +
      "\007channel\030\003 \001(\r\022(\n" +
      "\007decoded\030\004 \001(\0132\025.tornado.mesh.v1.DataH\000\022\023\n" +
      "\tencrypted\030\005 \001(\014H\000\022\n\n" +
      "\002id\030\006 \001(\007\022\021\n" +
      "\thop_limit\030\t \001(\r\022\020\n" +
      "\bwant_ack\030\n" +
      " \001(\bB\021\n" +
      "\017payload_variant\"t\n\n" +
      "MyNodeInfo\022\023\n" +
      "\013my_node_num\030\001 \001(\r\022\027\n" +
      "\017min_app_version\030\013 \001(\r\022\021\n" +
      "\tdevice_id\030\f \001(\f\022\017\n" +
      "\007pio_env\030\r \001(\t\022\024\n" +
      "\fnodedb_count\030\017 \001(\r\"\013\n" +
      "\tHeartbeat\"8\n" +
      "\017ChannelSettings\022\013\n" +
      "\003psk\030\002 \001(\f\022\014\n" +
      "\004name\030\003 \001(\t\022\n\n" +
      "\002id\030\004 \001(\007\"\253\001\n" +
      "\007Channel\022\r\n" +
      "\005index\030\001 \001(\005\0222\n" +
      "\bsettings\030\002 \001(\0132 .tornado.mesh.v1.ChannelSettings\022+\n" +
      "\004role\030\003 \001(\0162\035.tornado.mesh.v1.Channel.Role\"0\n" +
      "\004Role\022\f\n" +
      "\bDISABLED\020\000\022\013\n" +
      "\007PRIMARY\020\001\022\r\n" +
      "\tSECONDARY\020\002\"\347\006\n" +
      "\006Config\0222\n" +
      "\004lora\030\006 \001(\0132\".tornado.mesh.v1.Config.LoRaConfigH\000\032\225\006\n\n" +
      "LoRaConfig\022\022\n\n" +
      "use_preset\030\001 \001(\b\022D\n\f" +
      "modem_preset\030\002 \001(\0162..tornado.mesh.v1.Conf" +
      "ig.LoRaConfig.ModemPreset\022=\n" +
      "\006region\030\007 \001(\0162-.tornado.mesh.v1.Config.LoRaConfig.RegionCode\022\021\n" +
      "\thop_limit\030\b \001(\r\022\022\n\n" +
      "tx_enabled\030\t \001(\b\022\020\n" +
      "\btx_power\030\n" +
      " \001(\005\022\023\n" +
      "\013channel_num\030\013 \001(\r\022\033\n" +
      "\023override_duty_cycle\030\f \001(\b\022\032\n" +
      "\022override_frequency\030\016 \001(\002\"\256\002\n\n" +
      "RegionCode\022\t\n" +
      "\005UNSET\020\000\022\006\n" +
      "\002US\020\001\022\n\n" +
      "\006EU_433\020\002\022\n\n" +
      "\006EU_868\020\003\022\006\n" +
      "\002CN\020\004\022\006\n" +
      "\002JP\020\005\022\007\n" +
      "\003ANZ\020\006\022\006\n" +
      "\002KR\020\007\022\006\n" +
      "\002TW\020\b\022\006\n" +
      "\002RU\020\t\022\006\n" +
      "\002IN\020\n" +
      "\022\n\n" +
      "\006NZ_865\020\013\022\006\n" +
      "\002TH\020\f\022\013\n" +
      "\007LORA_24\020\r\022\n\n" +
      "\006UA_433\020\016\022\n\n" +
      "\006UA_868\020\017\022\n\n" +
      "\006MY_433\020\020\022\n\n" +
      "\006MY_919\020\021\022\n\n" +
      "\006SG_923\020\022\022\n\n" +
      "\006PH_433\020\023\022\n\n" +
      "\006PH_868\020\024\022\n\n" +
      "\006PH_915\020\025\022\013\n" +
      "\007ANZ_433\020\026\022\n\n" +
      "\006KZ_433\020\027\022\n\n" +
      "\006KZ_863\020\030\022\n\n" +
      "\006NP_865\020\031\022\n\n" +
      "\006BR_902\020\032\"\265\001\n" +
      "\013ModemPreset\022\r\n" +
      "\tLONG_FAST\020\000\022\r\n" +
      "\tLONG_SLOW\020\001\022\022\n" +
      "\016VERY_LONG_SLOW\020\002\022\017\n" +
      "\013MEDIUM_SLOW\020\003\022\017\n" +
      "\013MEDIUM_FAST\020\004\022\016\n\n" +
      "SHORT_SLOW\020\005\022\016\n\n" +
      "SHORT_FAST\020\006\022\021\n\r" +
      "LONG_MODERATE\020\007\022\017\n" +
      "\013SHORT_TURBO\020\b\022\016\n\n" +
      "LONG_TURBO\020\tB\021\n" +
      "\017payload_variant\"P\n" +
      "\013QueueStatus\022\013\n" +
      "\003res\030\001 \001(\005\022\f\n" +
      "\004free\030\002 \001(\r\022\016\n" +
      "\006maxlen\030\003 \001(\r\022\026\n" +
      "\016mesh_packet_id\030\004 \001(\r\"\254\001\n" +
      "\007ToRadio\022-\n" +
      "\006packet\030\001 \001(\0132\033.tornado.mesh.v1.MeshPacketH\000\022\030\n" +
      "\016want_config_id\030\003 \001(\rH\000\022\024\n\n" +
      "disconnect\030\004 \001(\bH\000\022/\n" +
      "\theartbeat\030\007 \001(\0132\032.tornado.mesh.v1.HeartbeatH\000B\021\n" +
      "\017payload_variant\"\311\002\n" +
      "\tFromRadio\022\n\n" +
      "\002id\030\001 \001(\r\022-\n" +
      "\006packet\030\002 \001(\0132\033.tornado.mesh.v1.MeshPacketH\000\022.\n" +
      "\007my_info\030\003 \001(\0132\033.tornado.mesh.v1.MyNodeInfoH\000\022)\n" +
      "\006config\030\005 \001(\0132\027.tornado.mesh.v1.ConfigH\000\022\034\n" +
      "\022config_complete_id\030\007 \001(\rH\000\022\022\n" +
      "\brebooted\030\b \001(\bH\000\022+\n" +
      "\007channel\030\n" +
      " \001(\0132\030.tornado.mesh.v1.ChannelH\000\0224\n" +
      "\fqueue_status\030\013 \001(\0132\034.tornado.mesh.v1.QueueStatusH\000B\021\n" +
      "\017payload_variant*\375\001\n" +
      "\007PortNum\022\027\n" +
      "\023PORTNUM_UNSPECIFIED\020\000\022\024\n" +
      "\020TEXT_MESSAGE_APP\020\001\022\020\n" +
      "\fPOSITION_APP\020\003\022\020\n" +
      "\fNODEINFO_APP\020\004\022\017\n" +
      "\013ROUTING_APP\020\005\022\r\n" +
      "\tADMIN_APP\020\006\022\037\n" +
      "\033TEXT_MESSAGE_COMPRESSED_APP\020\007\022\020\n" +
      "\fWAYPOINT_APP\020\b\022\021\n\r" +
      "TELEMETRY_APP\020C\022\022\n" +
      "\016TRACEROUTE_APP\020F\022\024\n" +
      "\020NEIGHBORINFO_APP\020G\022\017\n" +
      "\013ATAK_PLUGIN\020HB\027\n" +
      "\023com.tornado.mesh.v1P\001b\006proto3"
    };
    // Parses the bytes into a FileDescriptor. The dependency array is empty because every type
    // referenced here, such as PortNum or the Channel.Role enum, is declared in this same file. If
    // the schema imported another file, that file's descriptor would have to be listed here or
    // cross-references would fail to resolve.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        });
    // Top-level message indices follow declaration order in the serialized descriptor: 0 is Data
    // and 9 is FromRadio. Reordering messages in the schema without updating these indices would
    // attach the wrong descriptor to each field.
    internal_static_tornado_mesh_v1_Data_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Seven names match Data's seven fields in order. Data has no oneof, so no extra name follows.
    internal_static_tornado_mesh_v1_Data_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        internal_static_tornado_mesh_v1_Data_descriptor,
        new java.lang.String[] { "Portnum", "Payload", "WantResponse", "Dest", "Source", "RequestId", "ReplyId", });
    internal_static_tornado_mesh_v1_MeshPacket_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // MeshPacket has eight fields followed by the payload_variant oneof (decoded or encrypted),
    // which gives nine names. Oneof names always come after all field names.
    internal_static_tornado_mesh_v1_MeshPacket_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        internal_static_tornado_mesh_v1_MeshPacket_descriptor,
        new java.lang.String[] { "From", "To", "Channel", "Decoded", "Encrypted", "Id", "HopLimit", "WantAck", "PayloadVariant", });
    internal_static_tornado_mesh_v1_MyNodeInfo_descriptor =
      getDescriptor().getMessageTypes().get(2);
    internal_static_tornado_mesh_v1_MyNodeInfo_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        internal_static_tornado_mesh_v1_MyNodeInfo_descriptor,
        new java.lang.String[] { "MyNodeNum", "MinAppVersion", "DeviceId", "PioEnv", "NodedbCount", });
    internal_static_tornado_mesh_v1_Heartbeat_descriptor =
      getDescriptor().getMessageTypes().get(3);
    // The empty name array reflects that Heartbeat declares no fields, so it carries no data
    // beyond its presence.
    internal_static_tornado_mesh_v1_Heartbeat_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        internal_static_tornado_mesh_v1_Heartbeat_descriptor,
        new java.lang.String[] { });
    internal_static_tornado_mesh_v1_ChannelSettings_descriptor =
      getDescriptor().getMessageTypes().get(4);
    internal_static_tornado_mesh_v1_ChannelSettings_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        internal_static_tornado_mesh_v1_ChannelSettings_descriptor,
        new java.lang.String[] { "Psk", "Name", "Id", });
    // Channel's Role enum is nested inside Channel, so it does not shift the top-level message
    // indices.
    internal_static_tornado_mesh_v1_Channel_descriptor =
      getDescriptor().getMessageTypes().get(5);
    internal_static_tornado_mesh_v1_Channel_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        internal_static_tornado_mesh_v1_Channel_descriptor,
        new java.lang.String[] { "Index", "Settings", "Role", });
    internal_static_tornado_mesh_v1_Config_descriptor =
      getDescriptor().getMessageTypes().get(6);
    // "Lora" is the only field, and it is also the sole member of Config's payload_variant oneof,
    // which is listed second.
    internal_static_tornado_mesh_v1_Config_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        internal_static_tornado_mesh_v1_Config_descriptor,
        new java.lang.String[] { "Lora", "PayloadVariant", });
    // LoRaConfig is fetched from Config's nested types, not from the top-level list. This is why
    // top-level numbering jumps straight from Config at 6 to QueueStatus at 7.
    internal_static_tornado_mesh_v1_Config_LoRaConfig_descriptor =
      internal_static_tornado_mesh_v1_Config_descriptor.getNestedTypes().get(0);
    // Nine plain field names and no oneof. The RegionCode and ModemPreset enums nested in
    // LoRaConfig need no entries here.
    internal_static_tornado_mesh_v1_Config_LoRaConfig_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        internal_static_tornado_mesh_v1_Config_LoRaConfig_descriptor,
        new java.lang.String[] { "UsePreset", "ModemPreset", "Region", "HopLimit", "TxEnabled", "TxPower", "ChannelNum", "OverrideDutyCycle", "OverrideFrequency", });
    internal_static_tornado_mesh_v1_QueueStatus_descriptor =
      getDescriptor().getMessageTypes().get(7);
    internal_static_tornado_mesh_v1_QueueStatus_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        internal_static_tornado_mesh_v1_QueueStatus_descriptor,
        new java.lang.String[] { "Res", "Free", "Maxlen", "MeshPacketId", });
    internal_static_tornado_mesh_v1_ToRadio_descriptor =
      getDescriptor().getMessageTypes().get(8);
    // ToRadio has four fields, all members of one oneof, so setting one clears the others; the
    // four field names plus "PayloadVariant" give five entries.
    internal_static_tornado_mesh_v1_ToRadio_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        internal_static_tornado_mesh_v1_ToRadio_descriptor,
        new java.lang.String[] { "Packet", "WantConfigId", "Disconnect", "Heartbeat", "PayloadVariant", });
    internal_static_tornado_mesh_v1_FromRadio_descriptor =
      getDescriptor().getMessageTypes().get(9);
    // FromRadio has eight fields; all except id belong to the payload_variant oneof, so id can be
    // set alongside whichever variant is present. Eight field names plus the oneof name give nine
    // entries.
    internal_static_tornado_mesh_v1_FromRadio_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        internal_static_tornado_mesh_v1_FromRadio_descriptor,
        new java.lang.String[] { "Id", "Packet", "MyInfo", "Config", "ConfigCompleteId", "Rebooted", "Channel", "QueueStatus", "PayloadVariant", });
    // Runs last, after every descriptor and accessor table above has been taken from the parsed
    // file, and resolves features for all descriptors in it.
    descriptor.resolveAllFeaturesImmutable();
  }
}
