/*
 * Converts chat and marker events to and from CoT XML text. encode picks a writer by event subtype
 * and builds the XML by string concatenation, with every text value passing through escape. decode
 * parses with a DOM parser and reads the root event's type, uid and time, then the first point and
 * detail elements, to produce a marker event, a text event or nothing. Decoding never throws:
 * blank input, a root other than event, an unsupported shape or any parse error all give an empty
 * Optional.
 */
package com.cylatra.core.cot;

import com.cylatra.core.model.GeoPoint;
import com.cylatra.core.model.MarkerKind;
import com.cylatra.core.model.NodeId;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.Optional;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Minimal CoT encoder and decoder.
 *
 * <p>Chat is an event with type {@code tornado.chat}, and markers are a CoT {@code <point>} in a custom type
 * {@code tornado.marker}.</p>
 */
public final class CoTXmlCodec {
  private static final String TYPE_TEXT = "tornado.chat";
  private static final String TYPE_MARKER = "tornado.marker";

  /**
   * ISO_INSTANT prints UTC with a Z suffix, which Instant.parse reads back, so a time survives an
   * encode and decode round trip.
   */
  private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ISO_INSTANT;

  /** Encodes a {@link CoTEvent} to a CoT XML string. */
  public String encode(CoTEvent event) {
    if (event == null) throw new IllegalArgumentException("event cannot be null");

    if (event instanceof CoTTextEvent textEvent) {
      return encodeText(textEvent);
    }
    if (event instanceof CoTMarkerEvent markerEvent) {
      return encodeMarker(markerEvent);
    }
    throw new IllegalArgumentException("Unsupported CoT event type: " + event.getClass().getName());
  }

  /**
   * Decodes a CoT XML string to a supported {@link CoTEvent}.
   *
   * @return present when parsed and supported, otherwise empty.
   */
  public Optional<CoTEvent> decode(String xml) {
    if (xml == null || xml.isBlank()) return Optional.empty();
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(false);
      // Entity expansion is off, and DOCTYPE declarations are refused where the parser supports
      // that feature; input the parser rejects ends in the empty result from the catch.
      factory.setExpandEntityReferences(false);
      setFeatureIfSupported(factory, "http://apache.org/xml/features/disallow-doctype-decl", true);
      var builder = factory.newDocumentBuilder();
      Document doc = builder.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
      Element root = doc.getDocumentElement();
      if (root == null) return Optional.empty();
      // With namespaces off, getNodeName is the raw qualified name, so a prefixed root such as
      // cot:event fails this check.
      if (!"event".equals(root.getNodeName())) return Optional.empty();

      // DOM getAttribute returns an empty string, not null, for a missing attribute, so an absent
      // type, uid or time arrives here as empty text.
      String type = root.getAttribute("type");
      String uid = root.getAttribute("uid");
      String time = root.getAttribute("time");
      // A missing or unparsable time falls back to the moment of decoding.
      Instant when = parseInstant(time).orElseGet(Instant::now);

      // getElementsByTagName searches all descendants in document order, so the first point or
      // detail at any depth is used.
      Element point = firstElement(root, "point");
      Element detail = firstElement(root, "detail");
      String callsign = extractContact(detail).orElse(uid);
      // The sender falls back from the contact callsign to the uid, then to unknown when both are
      // blank.
      NodeId sender = new NodeId(callsign == null || callsign.isBlank() ? "unknown" : callsign);

      String remarks = extractText(detail, "remarks").orElse("");

      // Because && binds tighter than ||, an event of any type that has a point and non-blank
      // remarks decodes as a marker; for example, type x with a point and remarks Camp gives a
      // marker labelled Camp.
      if (TYPE_MARKER.equals(type) || point != null && !remarks.isBlank()) {
        // Missing or non-numeric lat and lon become 0.0, while a missing hae gives a null altitude
        // rather than zero.
        double lat = parseDouble(point == null ? null : point.getAttribute("lat")).orElse(0.0d);
        double lon = parseDouble(point == null ? null : point.getAttribute("lon")).orElse(0.0d);
        Double alt = parseDouble(point == null ? null : point.getAttribute("hae")).orElse(null);
        MarkerKind kind = extractKind(detail).orElse(MarkerKind.UNKNOWN);
        String label = remarks.isBlank() ? "Marker" : remarks;
        return Optional.of(new CoTMarkerEvent(uidOrRandom(uid), when, sender, new GeoPoint(lat, lon, alt), label, kind));
      }

      // This is reached only when the marker test failed, so non-blank remarks here mean there was
      // no point; remarks win over a chat element.
      if (TYPE_TEXT.equals(type) || !remarks.isBlank()) {
        String body = remarks.isBlank() ? extractText(detail, "chat").orElse("") : remarks;
        // An event with neither remarks nor chat text is dropped.
        if (body.isBlank()) return Optional.empty();
        return Optional.of(new CoTTextEvent(uidOrRandom(uid), when, sender, body));
      }

      return Optional.empty();
    } catch (Exception ignored) {
      return Optional.empty();
    }
  }

  private String encodeText(CoTTextEvent event) {
    String ts = TIME_FORMAT.format(event.time());
    StringBuilder sb = new StringBuilder();
    sb.append("<event version=\"2.0\" type=\"").append(TYPE_TEXT).append("\"")
      .append(" uid=\"").append(escape(event.id())).append("\"")
      .append(" time=\"").append(ts).append("\"")
      .append(" start=\"").append(ts).append("\"")
      .append(" stale=\"").append(ts).append("\">");
    sb.append("<detail>");
    // Callsign and text are escaped so that quotes and angle brackets cannot break the attribute
    // or the element.
    sb.append("<contact callsign=\"").append(escape(event.sender().value())).append("\"/>");
    sb.append("<remarks>").append(escape(event.text())).append("</remarks>");
    sb.append("</detail>");
    sb.append("</event>");
    return sb.toString();
  }

  private String encodeMarker(CoTMarkerEvent event) {
    String ts = TIME_FORMAT.format(event.time());
    GeoPoint p = event.point();
    StringBuilder sb = new StringBuilder();
    sb.append("<event version=\"2.0\" type=\"").append(TYPE_MARKER).append("\"")
      .append(" uid=\"").append(escape(event.id())).append("\"")
      .append(" time=\"").append(ts).append("\"")
      .append(" start=\"").append(ts).append("\"")
      .append(" stale=\"").append(ts).append("\">");
    // Coordinates use Double's string form, which can be scientific notation such as 1.0E-5;
    // Double.parseDouble in decode accepts that form.
    sb.append("<point lat=\"").append(p.latitude()).append("\" lon=\"").append(p.longitude()).append("\"");
    // hae is written only for a known altitude, which matches decode returning a null altitude
    // when it is absent.
    if (p.altitudeMeters() != null) {
      sb.append(" hae=\"").append(p.altitudeMeters()).append("\"");
    }
    // Accuracy fields are set to large default values.
    sb.append(" ce=\"9999999\" le=\"9999999\"/>");
    sb.append("<detail>");
    sb.append("<contact callsign=\"").append(escape(event.sender().value())).append("\"/>");
    sb.append("<remarks>").append(escape(event.label())).append("</remarks>");
    sb.append("<tornado kind=\"").append(event.kind().name()).append("\"/>");
    sb.append("</detail>");
    sb.append("</event>");
    return sb.toString();
  }

  private static Optional<String> extractText(Element detail, String tagName) {
    if (detail == null) return Optional.empty();
    NodeList list = detail.getElementsByTagName(tagName);
    if (list == null || list.getLength() == 0) return Optional.empty();
    // Only the first match anywhere under detail is read; its text is trimmed, and blank text
    // counts as absent.
    String value = list.item(0).getTextContent();
    if (value == null || value.isBlank()) return Optional.empty();
    return Optional.of(value.trim());
  }

  private static Optional<MarkerKind> extractKind(Element detail) {
    if (detail == null) return Optional.empty();
    NodeList list = detail.getElementsByTagName("tornado");
    if (list == null || list.getLength() == 0) return Optional.empty();
    Element tornado = (Element) list.item(0);
    String kind = tornado.getAttribute("kind");
    if (kind == null || kind.isBlank()) return Optional.empty();
    try {
      return Optional.of(MarkerKind.valueOf(kind.trim().toUpperCase()));
    } catch (IllegalArgumentException e) {
      // An unrecognised kind name gives UNKNOWN as a present value, whereas a missing attribute
      // gives empty; decode maps both cases to UNKNOWN.
      return Optional.of(MarkerKind.UNKNOWN);
    }
  }

  private static Optional<String> extractContact(Element detail) {
    if (detail == null) return Optional.empty();
    NodeList list = detail.getElementsByTagName("contact");
    if (list == null || list.getLength() == 0) return Optional.empty();
    Element contact = (Element) list.item(0);
    String callsign = contact.getAttribute("callsign");
    if (callsign == null || callsign.isBlank()) return Optional.empty();
    return Optional.of(callsign.trim());
  }

  private static Element firstElement(Element root, String tagName) {
    if (root == null) return null;
    NodeList list = root.getElementsByTagName(tagName);
    if (list == null || list.getLength() == 0) return null;
    return (Element) list.item(0);
  }

  private static Optional<Double> parseDouble(String value) {
    // Blank or non-numeric text gives empty, so each caller chooses its own default.
    if (value == null || value.isBlank()) return Optional.empty();
    try {
      return Optional.of(Double.parseDouble(value));
    } catch (NumberFormatException e) {
      return Optional.empty();
    }
  }

  private static Optional<Instant> parseInstant(String value) {
    if (value == null || value.isBlank()) return Optional.empty();
    try {
      return Optional.of(Instant.parse(value));
    } catch (Exception e) {
      return Optional.empty();
    }
  }

  private static String uidOrRandom(String uid) {
    // A missing uid gets a fresh random UUID, so decoding the same uid-less XML twice yields two
    // events with different ids.
    if (uid == null || uid.isBlank()) return UUID.randomUUID().toString();
    return uid;
  }

  private static String escape(String s) {
    if (s == null) return "";
    // The ampersand must be replaced first; otherwise the ampersands of the entities added later
    // would be escaped again, turning < into &amp;lt; instead of &lt;.
    return s.replace("&", "&amp;")
      .replace("<", "&lt;")
      .replace(">", "&gt;")
      .replace("\"", "&quot;")
      .replace("'", "&apos;");
  }

  private static void setFeatureIfSupported(DocumentBuilderFactory factory, String feature, boolean enabled)
      throws ParserConfigurationException {
    try {
      // A parser that does not know the feature throws ParserConfigurationException, and an older
      // factory implementation may lack setFeature, hence the AbstractMethodError catch; in both
      // cases parsing continues without the restriction.
      factory.setFeature(feature, enabled);
    } catch (ParserConfigurationException | AbstractMethodError ignored) {
      // The parser does not support this feature; continue without it.
    }
  }
}
