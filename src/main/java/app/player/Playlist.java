package app.player;

import android.os.Build;
import android.text.Html;
import androidx.core.text.HtmlCompat;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A playlist's tracks plus order, a list of track indexes that is read instead of the direct
 * position while shuffling or fixedOrder is set.
 */
public final class Playlist {
    // класс плейлиста
    public String title; // заголовок
    public String description; // описание плейлиста
    public String imageUrl; // изображение плейлиста
    public final TrackList tracks; // список треков
    public int number; // уникальный номер для быстрого поиска в списке
    public final ArrayList<Integer> order; // порядок воспроизведения
    public boolean shuffling; // перемешивание
    public boolean fixedOrder; // сохранить порядок
    public int lastIndex; // последний(текущий) трек
    public String tag; // тег плейлиста
    public Boolean visible; // видимость
    public Boolean pinned; // запинен(значок)
    public String startPos; // начальная позиция в списке
    public String endPos; // конечная позиция
    public String count; // кол-во
    public String note; // Примечание
    public final ArrayList filters; // фильтры
    public String sortKey; // ключ сортировки
    public String query; // запрос
    public String label; // надпись на кнопке
    public boolean loading; // загрузка в процессе
    public boolean error; // была ошибка
    public boolean cached; // ранее были загружены треки
    public boolean dirty; // изменен
    public String sortOrder; // порядок
    public int position; // текущая позиция
    public String accessHash = ""; // ключ доступа альбома

    public Playlist (final String tag, final String text, final String small, final int type) {
        // заголовок
        title = "Неизвестный";
        // описание плейлиста
        description = "";
        // изображение плейлиста
        imageUrl = "";
        // список треков
        tracks = new TrackList();
        // уникальный номер для быстрого поиска
        number = 0;
        // Изменяемый порядок воспроизведения(не 1,2,3...)
        order = new ArrayList();
        // нет перемешивания треков
        shuffling = false;
        // нет сохранения порядка
        fixedOrder = false;
        // тег плейлиста
        this.tag = "";
        // сделать видимым
        pinned = visible = true;
        // по умолчанию, начальная позиция для загрузки - отсутствует
        startPos = "-1";
        // или конечная
        endPos = "-1";
        // количество загруженных
        count = "-";
        // комментарий
        note = "";
        // фильтры
        filters = new ArrayList();
        // ключ сортировки
        sortKey = "-";
        // запрос
        query = "";
        // надпись на кнопке
        label = "";
        // загрузка в процессе
        loading = false;
        // была ошибка
        error = false;
        // нет треков в кэше
        cached = false;
        // изменен
        dirty = false;
        // порядок
        sortOrder = "-";
        // текущая позиция
        position = 0;

        // The title is HTML-decoded and description takes small. imageUrl is null here, unlike the
        // empty default of the other constructors.
        title = decodeHtml(text);
        description = small;
        imageUrl = null;

        // если нет треков, то -1
        lastIndex = -1;
        // сохраняем тег плейлиста
        this.tag = tag;
        endPos = "MUZOFOND";
        pinned = visible = false; // треки загружаются при открытии
    }

    /**
     * null gives an empty string rather than throwing.
     */
    public static String decodeHtml(final String html) {
        if (html == null) return "";
        // The branch depends on the device's SDK level; below N the one-argument Html.fromHtml is
        // used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
        else
            return Html.fromHtml(html).toString();
    }

    public Playlist (final String tag, final String text, final String small, final String start,
            final String end) {
        // описание плейлиста
        description = "";
        // изображение плейлиста
        imageUrl = "";
        // список треков
        tracks = new TrackList();
        // уникальный номер для быстрого поиска
        number = 0;
        // Изменяемый порядок воспроизведения(не 1,2,3...)
        order = new ArrayList();
        // нет перемешивания треков
        shuffling = false;
        // нет сохранения порядка
        fixedOrder = false;
        // тег плейлиста
        this.tag = "";
        // сделать видимым
        pinned = visible = true;
        // по умолчанию, начальная позиция для загрузки - отсутствует
        startPos = "-1";
        // или конечная
        endPos = "-1";
        // количество загруженных
        count = "-";
        // комментарий
        note = "";
        // фильтры
        filters = new ArrayList();
        // ключ сортировки
        sortKey = "-";
        // запрос
        query = "";
        // надпись на кнопке
        label = "";
        // загрузка в процессе
        loading = false;
        // была ошибка
        error = false;
        // нет треков в кэше
        cached = false;
        // изменен
        dirty = false;
        // порядок
        sortOrder = "-";
        // текущая позиция
        position = 0;

        // очистка
        label = "";
        sortKey = decodeHtml("");
        sortOrder = decodeHtml("");
        query = "";
        title = decodeHtml(text);
        description = "";
        count = "";
        // An empty small keeps imageUrl at the empty default.
        if (!small.equals("")) imageUrl = small;

        // если нет треков, то -1
        lastIndex = -1;
        // сохраняем тег плейлиста
        this.tag = tag;
        // позиции
        startPos = start;
        // start and end are stored as given, replacing the "-1" defaults.
        endPos = end;
        note = "";
        pinned = visible = false; // треки загружаются при открытии
    }

    // вставка пользовательского плейлиста
    public Playlist (final int number, final String small, final String text) {
        // заголовок
        title = "Неизвестный";
        // описание плейлиста
        description = "";
        // изображение плейлиста
        imageUrl = "";
        // список треков
        tracks = new TrackList();
        // уникальный номер для быстрого поиска
        this.number = 0;
        // Изменяемый порядок воспроизведения(не 1,2,3...)
        order = new ArrayList();
        // нет перемешивания треков
        shuffling = false;
        // нет сохранения порядка
        fixedOrder = false;
        // тег плейлиста
        tag = "";
        // сделать видимым
        pinned = visible = true;
        // по умолчанию, начальная позиция для загрузки - отсутствует
        startPos = "-1";
        // или конечная
        endPos = "-1";
        // количество загруженных
        count = "-";
        // комментарий
        note = "";
        // фильтры
        filters = new ArrayList();
        // ключ сортировки
        sortKey = "-";
        // запрос
        query = "";
        // надпись на кнопке
        label = "";
        // загрузка в процессе
        loading = false;
        // была ошибка
        error = false;
        // нет треков в кэше
        cached = false;
        // изменен
        dirty = false;
        // порядок
        sortOrder = "-";
        // текущая позиция
        position = 0;

        // заголовок плейлиста
        title = decodeHtml(text);
        // сохраняем тег плейлиста
        tag = small;
        // номер плейлиста
        this.number = number;
        // если нет треков, то -1
        lastIndex = -1;
    }

    /**
     * Only title, tag and lastIndex differ from the defaults.
     */
    public Playlist (final String tag, final String text) {
        // заголовок
        title = "Неизвестный";
        // описание плейлиста
        description = "";
        // изображение плейлиста
        imageUrl = "";
        // список треков
        tracks = new TrackList();
        // уникальный номер для быстрого поиска
        number = 0;
        // Изменяемый порядок воспроизведения(не 1,2,3...)
        order = new ArrayList();
        // нет перемешивания треков
        shuffling = false;
        // нет сохранения порядка
        fixedOrder = false;
        // тег плейлиста
        this.tag = "";
        // сделать видимым
        pinned = visible = true;
        // по умолчанию, начальная позиция для загрузки - отсутствует
        startPos = "-1";
        // или конечная
        endPos = "-1";
        // количество загруженных
        count = "-";
        // комментарий
        note = "";
        // фильтры
        filters = new ArrayList();
        // ключ сортировки
        sortKey = "-";
        // запрос
        query = "";
        // надпись на кнопке
        label = "";
        // загрузка в процессе
        loading = false;
        // была ошибка
        error = false;
        // нет треков в кэше
        cached = false;
        // изменен
        dirty = false;
        // порядок
        sortOrder = "-";
        // текущая позиция
        position = 0;

        // заголовок плейлиста
        title = decodeHtml(text);
        // сохраняем тег плейлиста
        this.tag = tag;
        // если нет треков, то -1
        lastIndex = -1;
    }

    // вставка пользовательского плейлиста, с сохранением ссылки на картинку (можно не указывать)
    public Playlist (final String small, final String text, final String imageUrl) {
        // заголовок
        title = "Неизвестный";
        // описание плейлиста
        description = "";
        // изображение плейлиста
        this.imageUrl = "";
        // список треков
        tracks = new TrackList();
        // уникальный номер для быстрого поиска
        number = 0;
        // Изменяемый порядок воспроизведения(не 1,2,3...)
        order = new ArrayList();
        // нет перемешивания треков
        shuffling = false;
        // нет сохранения порядка
        fixedOrder = false;
        // тег плейлиста
        tag = "";
        // сделать видимым
        pinned = visible = true;
        // по умолчанию, начальная позиция для загрузки - отсутствует
        startPos = "-1";
        // или конечная
        endPos = "-1";
        // количество загруженных
        count = "-";
        // комментарий
        note = "";
        // фильтры
        filters = new ArrayList();
        // ключ сортировки
        sortKey = "-";
        // запрос
        query = "";
        // надпись на кнопке
        label = "";
        // загрузка в процессе
        loading = false;
        // была ошибка
        error = false;
        // нет треков в кэше
        cached = false;
        // изменен
        dirty = false;
        // порядок
        sortOrder = "-";
        // текущая позиция
        position = 0;

        // заголовок плейлиста
        title = decodeHtml(text);
        // сохраняем ссылку на картинку
        this.imageUrl = imageUrl;
        // сохраняем тег плейлиста
        this.tag = small;
        // если нет треков, то -1
        lastIndex = -1;
    }

    // очистка
    public final void clearTracks () {
        // Both lists are cleared together so order holds no indexes into the emptied tracks.
        tracks.items.clear();
        order.clear();
    }

    // получить трек
    public final Track trackAt(int position) {
        // The position goes through order while shuffling or fixedOrder is set. -1, out-of-range
        // positions and any exception give a placeholder Track, never null.
        final TrackList copy = tracks;
        try {
            // если у плейлиста перемешивание или есть фикс порядка
            if (shuffling || fixedOrder) position = order.get(position).intValue();
            // если трек существует
            if (position <= copy.getCount() - 1 && position != -1) return copy.getItem(position);
            else {
                final Track track = new Track("Music player 1");
                return track;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // Each placeholder label differs per path, telling a missing position apart from a
            // caught exception.
            final Track track = new Track("Music player 2");
            return track;
        }
    }

    // получить трек
    public final Track trackAtSafe(final int position) {
        // Same as trackAt but indexes tracks directly, ignoring order.
        final TrackList copy = tracks;
        try {
            // если трек существует
            if (position <= copy.getCount() - 1 && position != -1) return copy.getItem(position);
            else {
                final Track track = new Track("Music player 3");
                return track;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            final Track track = new Track("Music player 4");
            return track;
        }
    }

    // добавить трек
    public final void addTrack(final Track track) {
        // order grows by one entry per added track so both lists keep the same length.
        tracks.items.add(track);
        // добавить позицию для перемешивания наконец
        final Integer id = Integer.valueOf(tracks.items.size() - 1);
        order.add(id);
    }

    // добавить трек в начало списка
    public final void insertTrack(final Track track) {
        tracks.items.add(0, track);
        // сдвинуть существующие позиции и добавить новую в начало
        for (int pos = 0; pos < order.size(); pos++)
            order.set(pos, Integer.valueOf(order.get(pos).intValue() + 1));
        final Integer id = Integer.valueOf(0);
        order.add(0, id);
    }

    // перемешать порядок
    public final void shuffleOrder() {
        // Rebuilds order as a random permutation of 0..n-1. For example, 3 tracks give some
        // arrangement of 0, 1, 2, and an empty playlist gives an empty order.
        final ArrayList items = order;
        items.clear();
        final int size = tracks.items.size() - 1;

        for (int id = 0; id <= size; id++) items.add(Integer.valueOf(id));
        Collections.shuffle(items);
    }

    // перемешать с указанной позиции
    public final void shuffleFrom(int position) {
        // -1 means no start track, so the whole order is shuffled.
        if (position == -1) {
            shuffleOrder();
            return;
        }
        // при фиксированном порядке берём реальный индекс трека
        if (fixedOrder) position = order.get(position).intValue();
        order.clear();
        synchronized (order) {
            final int size = tracks.items.size();
            for (int id = 0; id < size; id++) order.add(Integer.valueOf(id));
            Collections.shuffle(order);
            // стартовый трек ставим первым
            for (int id = 0; id < size; id++)
                if (order.get(id).intValue() == position) {
                    // The start track is swapped into slot 0 so playback begins with it. For
                    // example, 4 tracks, position 2 and a shuffle of [3,0,2,1] give [2,0,3,1].
                    Collections.swap(order, 0, id);
                    break;
                }
        }
    }

    // выбрать, перемешивать порядок
    // перемешать со стартовой позиции
    // целевой трек
    public final int selectTrack(final Boolean shuffle, final int startIndex) {
        // With shuffle, the start track sits at order slot 0 and 0 is returned. Otherwise both
        // flags are cleared and the index stored at order[startIndex] is returned, or -1 when
        // there is no start.
        synchronized (order) {
            if (shuffle) {
                fixedOrder = false;
                shuffleFrom(startIndex);
                shuffling = true;
                if (startIndex != -1) tracks.getSize();
                return 0;
            }
            fixedOrder = false;
            shuffling = false;
            if (startIndex == -1) return -1;
            return order.get(startIndex).intValue();
        }
    }

    // текст количества
    public final String countText() {
        // "-" marks that no count was set, so the live track count is shown instead.
        if (count.equals("-")) return String.valueOf(tracks.getCount());
        return count;
    }
}
