/*
 * Fetches one kind of data from the VK API on a background thread and posts the outcome to a
 * Handler, so the EventSink is called on that handler's thread. Friends and groups are read into
 * an ItemList of name, id and photo entries, which ListDeliverer hands to the sink as a success
 * even when the request or parsing failed part way. The audio catalog is wrapped in a Catalog and
 * posted through TaskRunnable, or reported as a failure through ResultNotifier when the API flags
 * an error. Any exception escaping a branch is rethrown unchanged out of run().
 */
package app.audio;

import android.os.Handler;

import app.json.JsonUtil;

import app.auth.step.ApiResponse;
import app.auth.step.VkAuthClient;
import app.catalog.Catalog;
import app.util.Preconditions;
import app.request.RequestParams;
import app.player.Item;
import app.player.ItemList;
import app.task.TaskRunnable;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ApiFetchTask implements Runnable {
    public final int kind;
    public final VkAuthClient api;
    public final Handler handler;
    public final EventSink event;

    public ApiFetchTask(VkAuthClient apiClient, Handler handler, EventSink eventSink, int kind) {
        this.kind = kind;
        this.api = apiClient;
        this.handler = handler;
        this.event = eventSink;
    }

    @Override
    public final void run() {
        try {
            int kind = this.kind;
            EventSink event = this.event;
            Handler handler = this.handler;
            VkAuthClient api = this.api;
            // 0: friends, 1: groups, otherwise the audio catalog
            switch (kind) {
                case 0:
                    {
                        Preconditions.checkParameterNotNull(api, "$api");
                        Preconditions.checkParameterNotNull(handler, "$ui");
                        Preconditions.checkParameterNotNull(event, "$ev");
                        RequestParams params = new RequestParams(1);
                        // Asks for the photo fields; photo_200_orig is the one stored in each
                        // Item.
                        params.put("fields", "photo_100,photo_200_orig");
                        params.put("order", "hints");
                        ItemList list = new ItemList();
                        // Failures here are only printed: the list keeps whatever items were added
                        // before the error and is still delivered.
                        try {
                            JSONArray items = api.callApi("friends.get", params).json.getJSONObject("response")
                                    .getJSONArray("items");
                            int length = items.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject item = items.getJSONObject(i);
                                Preconditions.checkNotNull(item);
                                // A missing name part becomes an empty string, so an entry with
                                // neither field gets the name " ".
                                String name = JsonUtil.getString(item, "first_name", "") + " "
                                        + JsonUtil.getString(item, "last_name", "");
                                // A missing id is read as 0 and stored as the string "0".
                                String id = String.valueOf(JsonUtil.getInt(item, "id", 0));
                                String photo = JsonUtil.getString(item, "photo_200_orig", "");
                                JsonUtil.getString(item, "track_code", "");
                                list.items.add(new Item(name, id, photo));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Posting moves delivery to the handler's thread; ListDeliverer passes the
                        // list with success set to true whatever happened above.
                        handler.post(new ListDeliverer(event, list, 0));
                        return;
                    }
                case 1:
                    {
                        Preconditions.checkParameterNotNull(api, "$api");
                        Preconditions.checkParameterNotNull(handler, "$ui");
                        Preconditions.checkParameterNotNull(event, "$ev");
                        RequestParams params = new RequestParams(1);
                        params.put("extended", "1");
                        ItemList list = new ItemList();
                        try {
                            ApiResponse response = api.callApi("groups.get", params);
                            String text = response.json.toString();
                            System.out.println(text);
                            JSONArray items = response.json.getJSONObject("response").getJSONArray("items");
                            int length = items.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject item = items.getJSONObject(i);
                                Preconditions.checkNotNull(item);
                                String name = JsonUtil.getString(item, "name", "") + " " + JsonUtil.getString(item, "last_name", "");
                                String id = String.valueOf(JsonUtil.getInt(item, "id", 0));
                                String photo = JsonUtil.getString(item, "photo_200_orig", "");
                                JsonUtil.getString(item, "track_code", "");
                                list.items.add(new Item(name, id, photo));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Same delivery path as friends, with kind 1, which ListDeliverer treats
                        // the same way as kind 0.
                        handler.post(new ListDeliverer(event, list, 1));
                        return;
                    }
                default:
                    {
                        Preconditions.checkParameterNotNull(api, "$api");
                        Preconditions.checkParameterNotNull(handler, "$ui");
                        Preconditions.checkParameterNotNull(event, "$ev");
                        RequestParams params = new RequestParams(1);
                        params.putInt(1, "need_blocks");
                        params.put("url", "https://vk.com/audio");
                        params.put("v", "5.222");
                        // This call has no local catch, so a failing call or a missing "response"
                        // object throws out to the catch around the switch and nothing is posted
                        // to the sink.
                        ApiResponse response = api.callApi("catalog.getAudio", params);
                        if (!response.error) {
                            JSONObject body = response.json.getJSONObject("response");
                            Preconditions.checkExpressionValueIsNotNull(body, "getJSONObject(...)");
                            Catalog catalog = new Catalog(body);
                            handler.post(new TaskRunnable(24, event, catalog));
                        } else {
                            // ResultNotifier kind 0 calls deliver(0, false).
                            handler.post(new ResultNotifier(event, 0));
                        }
                        return;
                    }
            }
        } catch (Throwable thrown) {
            // The throwable leaves run() on the thread that executes this task; the sink receives
            // no callback for it.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
