/*
 * Turns one line of user input into either a map marker or a chat message. normalize collapses
 * whitespace first. parseMarker then needs marker intent at the start of the text and an in-range
 * latitude/longitude pair; the words around that pair give the marker's kind and label. Any other
 * input becomes a ChatMessage, and callers tell the two Outbound results apart by their type.
 */
package com.cylatra.core.cot;

import com.cylatra.core.chat.ChatMessage;
import com.cylatra.core.map.MapMarker;
import com.cylatra.core.model.GeoPoint;
import com.cylatra.core.model.MarkerKind;
import com.cylatra.core.model.NodeId;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Normaliza entrada de chat a mensaje de chat o marcador de mapa.
 */
public final class CoTTextNormalizer {
  /**
   * Runs of any whitespace, so tabs, newlines and repeated spaces all fold into one space.
   */
  private static final Pattern WHITESPACE = Pattern.compile("\\s+");
  /**
   * Latitude allows at most two integer digits, longitude three; a comma or whitespace separates
   * them, e.g. "34.5, -118.2". Both are whole numbers: no part of a longer number or a time.
   */
  private static final Pattern COORD_PATTERN = Pattern.compile("(?<![\\d.:])(-?\\d{1,2}(?:\\.\\d+)?)\\s*[,\\s]\\s*(-?\\d{1,3}(?:\\.\\d+)?)(?!\\d)");

  private CoTTextNormalizer() {
  }

  /**
   * Blank input or a null sender throws. The group only matters on the chat path, and a null or
   * blank group becomes "All". One Instant stamps the result, and each call uses a fresh random
   * UUID, so identical input still yields distinct ids.
   */
  public static Outbound normalize(String rawText, String group, NodeId sender) {
    if (rawText == null || rawText.isBlank()) {
      throw new IllegalArgumentException("rawText cannot be blank");
    }
    if (sender == null) {
      throw new IllegalArgumentException("sender cannot be null");
    }
    Instant now = Instant.now();
    String text = normalizeText(rawText);
    String resolvedGroup = group == null || group.isBlank() ? "All" : normalizeText(group);

    // "mark 34.5 -118.2 camp" becomes a marker labelled "camp". "meet at 34.5 -118.2" stays chat,
    // because its first word shows no intent.
    ParsedMarker parsed = parseMarker(text);
    if (parsed != null) {
      MapMarker marker = new MapMarker(UUID.randomUUID().toString(),
          sender,
          now,
          parsed.point(),
          parsed.label(),
          parsed.kind(),
          null,
          null,
          false);
      return new OutboundMarker(marker);
    }

    ChatMessage message = new ChatMessage(UUID.randomUUID().toString(),
        resolvedGroup,
        sender,
        now,
        text);
    return new OutboundChat(message);
  }

  private static ParsedMarker parseMarker(String text) {
    if (text == null || text.isBlank()) {
      return null;
    }
    List<String> tokens = splitTokens(text);
    // Intent is checked before coordinates, so numbers inside ordinary chat never produce a
    // marker.
    if (tokens.isEmpty() || !hasMarkerIntent(text, tokens)) {
      return null;
    }
    // Only the first coordinate pair is used; the text before and after it feeds the kind and the
    // label.
    Matcher matcher = COORD_PATTERN.matcher(text);
    if (!matcher.find()) {
      return null;
    }
    Double lat = parseDouble(matcher.group(1));
    Double lon = parseDouble(matcher.group(2));
    // The pattern still admits values such as 95 or 200, so this range check rejects them and the
    // input falls back to chat.
    if (lat == null || lon == null || lat < -90.0 || lat > 90.0 || lon < -180.0 || lon > 180.0) {
      return null;
    }
    String before = text.substring(0, matcher.start()).trim();
    String after = text.substring(matcher.end()).trim();
    List<String> beforeTokens = splitTokens(before);
    List<String> afterTokens = splitTokens(after);
    MarkerKind kind = detectKind(beforeTokens, afterTokens);
    String label = buildLabel(beforeTokens, afterTokens, kind);
    return new ParsedMarker(new GeoPoint(lat, lon, null), kind, label);
  }

  private static boolean hasMarkerIntent(String text, List<String> tokens) {
    // Intent means the first token is a kind word or a command word, or the text starts with a CoT
    // marker prefix. For example, "marker:34.5,-118" passes only through the prefix check.
    String first = tokens.get(0).toLowerCase(Locale.US);
    if (kindFromToken(first) != null) {
      return true;
    }
    if (first.equals("mark") || first.equals("marker") || first.equals("pin") || first.equals("drop") || first.equals("target")) {
      return true;
    }
    String lower = text.toLowerCase(Locale.US);
    return lower.startsWith("cot marker ") || lower.startsWith("cot:marker ") || lower.startsWith("marker:");
  }

  private static MarkerKind detectKind(List<String> beforeTokens, List<String> afterTokens) {
    // Any kind word before the coordinates wins, scanned left to right. After the coordinates only
    // the first token counts, so "pin 10 20 camp enemy" stays UNKNOWN.
    for (String token : beforeTokens) {
      MarkerKind kind = kindFromToken(token);
      if (kind != null) {
        return kind;
      }
    }
    if (!afterTokens.isEmpty()) {
      MarkerKind kind = kindFromToken(afterTokens.get(0));
      if (kind != null) {
        return kind;
      }
    }
    return MarkerKind.UNKNOWN;
  }

  /**
   * Text after the coordinates, minus a leading kind word, is preferred. Next come the words
   * before the coordinates, without command, kind, "at" or "@" tokens. Last comes the kind's
   * default name. "enemy at 12.5, 45 bridge" gives "bridge"; "enemy 12.5 45" gives "Enemy".
   */
  private static String buildLabel(List<String> beforeTokens, List<String> afterTokens, MarkerKind kind) {
    List<String> filteredBefore = new ArrayList<>();
    for (String token : beforeTokens) {
      if (isCommandToken(token) || kindFromToken(token) != null) {
        continue;
      }
      String lower = token.toLowerCase(Locale.US);
      if (lower.equals("at") || lower.equals("@")) {
        continue;
      }
      filteredBefore.add(token);
    }

    List<String> filteredAfter = new ArrayList<>(afterTokens);
    if (!filteredAfter.isEmpty() && kindFromToken(filteredAfter.get(0)) != null) {
      filteredAfter.remove(0);
    }

    String after = String.join(" ", filteredAfter).trim();
    if (!after.isEmpty()) {
      return after;
    }
    String before = String.join(" ", filteredBefore).trim();
    if (!before.isEmpty()) {
      return before;
    }
    return defaultLabel(kind);
  }

  /**
   * Includes the pieces of the CoT prefixes, so "cot marker" never leaks into a label.
   */
  private static boolean isCommandToken(String token) {
    if (token == null) {
      return false;
    }
    String lower = token.toLowerCase(Locale.US);
    return lower.equals("mark")
        || lower.equals("marker")
        || lower.equals("pin")
        || lower.equals("drop")
        || lower.equals("target")
        || lower.equals("cot")
        || lower.equals("cot:marker")
        || lower.equals("marker:");
  }

  /**
   * Null becomes an empty string; the ends are trimmed and inner whitespace runs become one space.
   */
  private static String normalizeText(String text) {
    String trimmed = text == null ? "" : text.trim();
    return WHITESPACE.matcher(trimmed).replaceAll(" ");
  }

  private static List<String> splitTokens(String text) {
    if (text == null || text.isBlank()) {
      return Collections.emptyList();
    }
    String normalized = normalizeText(text);
    String[] parts = normalized.split(" ");
    List<String> tokens = new ArrayList<>(parts.length);
    for (String part : parts) {
      if (part == null || part.isBlank()) {
        continue;
      }
      tokens.add(part.trim());
    }
    return tokens;
  }

  /**
   * Case is ignored under Locale.US. A word outside these lists gives null, but "unknown" gives
   * UNKNOWN, so it also counts as marker intent.
   */
  private static MarkerKind kindFromToken(String token) {
    if (token == null || token.isBlank()) {
      return null;
    }
    String lower = token.toLowerCase(Locale.US);
    return switch (lower) {
      case "friendly", "friend", "blue" -> MarkerKind.FRIEND;
      case "enemy", "hostile", "red", "threat" -> MarkerKind.ENEMY;
      case "waypoint", "wp", "checkpoint", "rally" -> MarkerKind.WAYPOINT;
      case "note", "info", "poi" -> MarkerKind.NOTE;
      case "unknown" -> MarkerKind.UNKNOWN;
      default -> null;
    };
  }

  private static String defaultLabel(MarkerKind kind) {
    // This switch expression has no default, so it must name every MarkerKind constant; a new
    // constant needs a case here.
    return switch (kind) {
      case FRIEND -> "Friendly";
      case ENEMY -> "Enemy";
      case WAYPOINT -> "Waypoint";
      case NOTE -> "Note";
      case UNKNOWN -> "Marker";
    };
  }

  /**
   * Returns null instead of throwing, so a malformed number sends the input down the chat path.
   */
  private static Double parseDouble(String value) {
    if (value == null || value.isBlank()) {
      return null;
    }
    try {
      return Double.parseDouble(value.trim());
    } catch (NumberFormatException ex) {
      return null;
    }
  }

  /**
   * Common type for the two results of normalize.
   */
  public interface Outbound {
  }

  public record OutboundChat(ChatMessage message) implements Outbound {
    public OutboundChat {
      if (message == null) {
        throw new IllegalArgumentException("message cannot be null");
      }
    }
  }

  public record OutboundMarker(MapMarker marker) implements Outbound {
    public OutboundMarker {
      if (marker == null) {
        throw new IllegalArgumentException("marker cannot be null");
      }
    }
  }

  /**
   * Holds what parseMarker found, before normalize adds the id, sender and time.
   */
  private record ParsedMarker(GeoPoint point, MarkerKind kind, String label) {
  }
}
