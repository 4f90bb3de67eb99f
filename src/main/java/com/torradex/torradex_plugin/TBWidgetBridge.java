/*
 * Keeps home-screen market widget state in step between the Flutter side and native refresh code,
 * with every entry point serialized on one lock. Plain widget values live in the
 * HomeWidgetPreferences file, while the full context payload and its revision go to an encrypted
 * store; a call is current only when both stores hold the same revision. Per-source refresh
 * generations, drawn by begin or claimRefresh and checked by publish, let a refresh be refused
 * once a newer one has started or the revision has moved on.
 */
package com.torradex.torradex_plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import io.flutter.plugin.common.MethodCall;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

final class TBWidgetBridge {
  /**
   * Preference key for the current revision; begin and publish only proceed when the encrypted
   * store's or the caller's revision equals it.
   */
  private static final String REVISION = "market_widget_revision";
  /**
   * Shared by handle, reconcileSources and claimRefresh so that, in this process, reads of the
   * preference file and the commits based on them never interleave.
   */
  private static final Object LOCK = new Object();
  /**
   * The only source names accepted; each owns the keys under market_widget_<source>_.
   */
  private static final String[] SOURCES = {"hot", "favorites", "positions"};

  /**
   * Dispatches one method call; arguments are read as a map, and an unknown method throws
   * IllegalArgumentException.
   */
  static Object handle(Context context, MethodCall call) throws Exception {
    synchronized (LOCK) {
      var p = context.getSharedPreferences(
          "HomeWidgetPreferences", Context.MODE_PRIVATE);
      var a = (Map<?, ?>) call.arguments;
      switch (call.method) {
        // Replaces the active source list and prunes data of dropped sources; see
        // reconcileSources.
        case "widget.reconcile" -> {
          @SuppressWarnings("unchecked") var sources = (List<String>) a.get("sources");
          reconcileSources(context, sources);
          return true;
        }
        // Answers with fixed values; nothing is read or stored.
        case "widget.interactivity" -> {
          var widget = new HashMap<String, Object>();
          widget.put("supported", true);
          widget.put("registered", false);
          return widget;
        }
        case "widget.update" -> {
          var payload = (String) a.get("payload");
          var context_ = new JSONObject(payload);
          Exception storeFailure = null;
          SharedPreferences secureStore = null;
          try {
            secureStore = secure(context);
            // When the encrypted store already holds this exact payload under the revision the
            // plain file also holds, nothing changed, so the current revision is returned and
            // nothing is written.
            if (payload.equals(secureStore.getString("context", null))
                && secureStore.getString("revision", "").equals(p.getString(REVISION, null))) {
              return p.getString(REVISION, "");
            }
          } catch (Exception e) {
            storeFailure = e;
          }
          var revision = UUID.randomUUID().toString();
          // A non-empty cookie marks a signed-in session.
          var logged = !context_.optString("cookie").isEmpty();
          // Account data is kept only if both the sign-in state and the cache identity match what
          // is stored; signing out, or a different cacheIdentity, makes same false.
          var same = logged == p.getBoolean("market_widget_logged_in", false)
              && context_.optString("cacheIdentity")
                  .equals(p.getString("market_widget_cache_identity", null));
          var edit = p.edit()
              .putString(REVISION, revision)
              .putString("market_widget_identity", context_.getString("identity"))
              .putString("market_widget_cache_identity", context_.getString("cacheIdentity"))
              .putBoolean("market_widget_logged_in", logged);
          // Private lists are reset when the account changed, and also when the encrypted store
          // could not be read, because then no earlier payload could be compared.
          if (!same || storeFailure != null) clearPrivate(p, edit, logged);
          var environment = context_.optString("environment");
          // Hot-list data is reset to an empty loading state only when the hot source is active
          // and the environment differs from the stored one.
          if (isActive(p, "hot")
              && !environment.equals(p.getString("market_widget_environment", null))) {
            edit.putString("market_widget_hot_items", "[]")
                .putString("market_widget_hot_quotes", "{}")
                .putString("market_widget_hot_state", "loading");
          }
          edit.putString("market_widget_environment", environment);
          if (!edit.commit()) throw new IllegalStateException();
          if (storeFailure != null) throw storeFailure;
          // Written last; if this commit fails, the plain file already holds the new revision, so
          // the two differ and begin returns null until an update succeeds.
          if (!secureStore.edit().putString("context", payload)
              .putString("revision", revision).commit()) {
            throw new IllegalStateException();
          }
          return revision;
        }
        // Hands the stored payload and one refresh generation per selected source to a refresh
        // run, or returns null when the encrypted and plain revisions disagree.
        case "widget.begin" -> {
          var secureStore = secure(context);
          var revision = secureStore.getString("revision", null);
          if (revision == null || !revision.equals(p.getString(REVISION, null))) return null;
          var widget = new HashMap<String, Object>();
          widget.put("payload", secureStore.getString("context", null));
          widget.put("revision", revision);
          var generations = new HashMap<String, String>();
          var edit = p.edit();
          var readOnly = Boolean.TRUE.equals(a.get("readOnly"));
          var createIfAbsent = Boolean.TRUE.equals(a.get("createIfAbsent"));
          // A source is skipped when a single source argument names another one, when a sources
          // list omits it, or when it is inactive.
          for (var source : SOURCES) {
            if ((a.get("source") != null && !source.equals(a.get("source"))
                || (a.get("sources") instanceof List<?> sources
                && !sources.contains(source)))
                || !isActive(p, source)) continue;
            var generation = "market_widget_" + source + "_refresh_generation";
            var current = p.getString(generation, null);
            var shouldCreate = createIfAbsent && current == null;
            // draw decides whether the generation is written back; readOnly alone never writes,
            // while createIfAbsent still writes a missing one.
            var draw = !readOnly || shouldCreate;
            // A new generation is only drawn when it is also written back
            var next = draw && (!createIfAbsent || current == null);
            // Traced cases: with neither flag a fresh UUID is drawn on every call; readOnly alone
            // returns the stored value, possibly null; createIfAbsent with a stored g1 keeps g1,
            // and with none draws and stores a new one.
            current = next ? UUID.randomUUID().toString() : current;
            generations.put(source, current);
            if (draw) edit.putString(generation, current);
          }
          // Commits only when some source could have been written.
          if ((!readOnly || createIfAbsent) && !edit.commit()) {
            throw new IllegalStateException();
          }
          widget.put("generations", generations);
          return widget;
        }
        // Accepts refreshed values for one source only from a refresh holding the current revision
        // and generation, optionally guarded by compare-and-set expectations.
        case "widget.publish" -> {
          var source = (String) a.get("source");
          if (!Arrays.asList(SOURCES).contains(source)) {
            throw new IllegalArgumentException();
          }
          if (!isActive(p, source)) return false;
          if (!canPublish((String) a.get("revision"), p.getString(REVISION, null),
              (String) a.get("generation"), p.getString("market_widget_" + source + "_refresh_generation", null))) return false;
          // Each expected key must belong to this source and carry a string; one mismatch against
          // the stored string, taken as empty when absent, rejects the whole publish.
          var expected = (Map<?, ?>) a.get("expected");
          if (expected != null) for (var entry : expected.entrySet()) {
            var key = (String) entry.getKey();
            if (!key.startsWith("market_widget_" + source + "_")
                || !(entry.getValue() instanceof String)) {
              throw new IllegalArgumentException();
            }
            if (!entry.getValue().equals(p.getString(key, "")))return false;
          }
          var edit = p.edit();
          // Values may target this source's keys or shared icon keys; any other key throws before
          // anything is committed.
          var values = (Map<?, ?>) a.get("values");
          for (var entry : values.entrySet()) {
            var key = (String) entry.getKey();
            if (!key.startsWith("market_widget_" + source + "_")
                && !key.startsWith("market_widget_icon_")) {
              throw new IllegalArgumentException();
            }
            var value = entry.getValue();
            if (value instanceof Boolean boolean_) edit.putBoolean(key, boolean_);
            else if (value instanceof Number number) {
              edit.putLong(key, number.longValue());
            }
            else edit.putString(key, value.toString());
          }
          // Completing rotates the generation, so any later publish with the same generation
          // fails.
          if (Boolean.TRUE.equals(a.get("complete"))) {
            edit.putString("market_widget_" + source + "_refresh_generation",
                UUID.randomUUID().toString());
          }
          return edit.commit();
        }
        // Signs the widget out for the current revision: draws a new revision, marks it logged
        // out, clears private lists and stores the new payload.
        case "widget.expire" -> {
          if (!a.get("revision").equals(p.getString(REVISION, null))) return false;
          var payload = (String) a.get("payload");
          if (payload == null) return false;
          var revision = UUID.randomUUID().toString();
          var edit = p.edit().putString(REVISION, revision)
              .putBoolean("market_widget_logged_in", false);
          // The payload's cacheIdentity wins; without it the stored identity is kept.
          var identity = new JSONObject(payload).optString(
              "cacheIdentity", p.getString("market_widget_cache_identity", ""));
          edit.putString("market_widget_cache_identity", identity);
          // With logged false the positions list is left in the login state.
          clearPrivate(p, edit, false);
          if (!edit.commit()) throw new IllegalStateException();
          if (!secure(context).edit().putString("context", payload)
              .putString("revision", revision).commit()) {
            throw new IllegalStateException();
          }
          return true;
        }
        default -> throw new IllegalArgumentException();
      }
    }
  }

  /**
   * No stored list means every source is active; an empty stored list splits into one empty name,
   * so then none is.
   */
  private static boolean isActive(SharedPreferences p, String source) {
    var active = p.getString("market_widget_active_sources", null);
    return active == null || Arrays.asList(active.split(",")).contains(source);
  }

  /**
   * Validates before locking: a null list or any unknown name throws and nothing changes;
   * duplicates pass and are joined as given.
   */
  static void reconcileSources(Context context, List<String> sources) throws Exception {
    if (sources == null || !Arrays.asList(SOURCES).containsAll(sources)) {
      throw new IllegalArgumentException();
    }
    synchronized (LOCK) {
      var p = context.getSharedPreferences(
          "HomeWidgetPreferences", Context.MODE_PRIVATE);
      var edit = p.edit();
      edit.putString("market_widget_active_sources", TextUtils.join(",", sources));
      var icons = new HashSet<String>();
      var ok = true;
      // Active sources add the ids in their items array to the set of icon keys to keep; inactive
      // sources lose every key under their prefix.
      for (var source : SOURCES) {
        var prefix = "market_widget_" + source + "_";
        if (sources.contains(source)) {
          try {
            var items = new JSONArray(p.getString(prefix + "items", "[]"));
            for (var i = 0; i < items.length(); i++) {
              icons.add("market_widget_icon_" + items.getJSONObject(i).getString("id"));
            }
          } catch (Exception e) {
            ok = false;
          }
        } else {
          for (var key : p.getAll().keySet()) {
            if (key.startsWith(prefix)) edit.remove(key);
          }
        }
      }
      // Icons are pruned only when every active list parsed, so a parse failure cannot delete
      // icons still referenced.
      if (ok) {
        for (var key : p.getAll().keySet()) {
          if (key.startsWith("market_widget_icon_") && !icons.contains(key)) {
            edit.remove(key);
          }
        }
      }
      if (!edit.commit()) throw new IllegalStateException();
    }
  }

  /**
   * The caller's revision and generation must both be non-empty and equal to the stored ones; a
   * null stored value never matches.
   */
  static boolean canPublish(String revision, String currentRevision,
      String generation, String currentGeneration) {
    return revision != null && !revision.isEmpty() && generation != null && !generation.isEmpty()
        && revision.equals(currentRevision) && generation.equals(currentGeneration);
  }

  /**
   * Resets only favorites and positions, and only where active; hot data is left alone. Timestamps
   * go to zero and flags to false so the next refresh starts from scratch.
   */
  private static void clearPrivate(SharedPreferences p, SharedPreferences.Editor edit, boolean logged) {
    for (var source : new String[]{"favorites", "positions"}) {
      if (!isActive(p, source)) continue;
      var prefix = "market_widget_" + source + "_";
      edit.putString(prefix + "items", "[]").putString(prefix + "quotes", "{}")
          .putString(prefix + "state", logged || !source.equals("positions")
              ? "loading" : "login")
          .putLong(prefix + "list_synced_at", 0)
          .putLong(prefix + "quotes_fetched_at", 0)
          .putBoolean(prefix + "refreshing", false)
          .putBoolean(prefix + "list_error", false)
          .putString(prefix + "refresh_result", "");
    }
  }

  /**
   * Builds the master key and opens the encrypted file on each call; a failure throws to the
   * caller, which update catches and defers.
   */
  private static SharedPreferences secure(Context context) throws Exception {
    var key = new MasterKey.Builder(context)
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build();
    return EncryptedSharedPreferences.create(context, "com.torradex.widget.dart.context", key,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
  }

  /**
   * Lets one widget claim a refresh for a source, returning false when the source is inactive or
   * another claim is still fresh.
   */
  static boolean claimRefresh(
      Context context, String source, int widgetId, long now) {
    var valid = Arrays.asList(SOURCES).contains(source);
    if (!valid) throw new IllegalArgumentException();
    synchronized (LOCK) {
      var p = context.getSharedPreferences(
          "HomeWidgetPreferences", Context.MODE_PRIVATE);
      if (!isActive(p, source)) return false;
      var prefix = "market_widget_" + source + "_";
      var startedAt = p.getLong(prefix + "refresh_started_at", 0);
      // A running claim blocks only from 0 to 15000 ms after it started: started at 1000 and now
      // 17000 gives age 16000, so the claim is taken over; a negative age, as after the clock is
      // set back, also allows it.
      var age = now - startedAt;
      if (p.getBoolean(prefix + "refreshing", false)
          && age >= 0 && age <= 15000) {
        return false;
      }
      // The new generation makes any publish still holding the old one fail. apply writes to disk
      // asynchronously but updates the in-memory values at once, so the next caller under the lock
      // sees this claim.
      p.edit().putBoolean(prefix + "refreshing", true)
          .putString(prefix + "refresh_generation",
              UUID.randomUUID().toString())
          .putLong(prefix + "refresh_started_at", now)
          .putLong(prefix + "refresh_sequence",
              p.getLong(prefix + "refresh_sequence", 0) + 1)
          .putInt(prefix + "refresh_widget_id", widgetId)
          .putBoolean(prefix + "error", false)
          .apply();
    }
    return true;
  }
}
