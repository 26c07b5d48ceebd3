/*
 * Builds game entries from remote-config maps and splits them into top and other lists for the
 * game center. loadGames reads the Application/GameCenter/GameRecommend list and builds one Game
 * per map. Ids other than four fixed ones take their title, icons and category from a FeastItem
 * loaded by numeric id. getTopGames and getOtherGames each split a fresh load by the topGame flag.
 * Games also travel between components as Parcelables, and two games are equal when their
 * packageIds match.
 */
package com.bravoria.gamecenter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brileto.color.phone.ringtone.flash.AppContextHolder2;
import com.brileto.color.phone.ringtone.flash.RemoteConfig;
import com.brileto.color.phone.ringtone.flash.FeastItem;
import com.brileto.color.phone.ringtone.flash.FeastItemConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Game implements Parcelable {
    private String packageId;
    private String title;
    private String category;
    private String iconUrl;
    private String picUrl;
    private String topGameImageUrl;
    /**
     * Stored as 1 or 0 rather than as a boolean so it can be written with Parcel.writeInt.
     */
    private int landscape;
    private boolean topGame;

    public Game(Map<String, Object> data) {
        packageId = (String) data.get("package_id");
        // islandscape is unboxed directly, so the map must hold a Boolean under that key; true
        // gives 1 and false gives 0.
        landscape = (Boolean) data.get("islandscape") ? 1 : 0;
        // A missing or non-Boolean istopgame throws inside this try and is only logged, which
        // leaves topGame false and topGameImageUrl null.
        try {
            topGame = (Boolean) data.get("istopgame");
            if (topGame) {
                topGameImageUrl = (String)data.get("topgame_image_url");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only these four ids read title and URLs straight from the map (the others take the map's
        // title only while the Feast list has none). Any other packageId must be a decimal integer,
        // or Integer.parseInt throws.
        if (packageId.equals("lucky") || packageId.equals("slot-casino") || packageId.equals("dice") || packageId.equals("fall-master")) {
            title = (String) data.get("title");
            iconUrl = (String) data.get("icon_url");
            picUrl = (String) data.get("pic_url");
        } else {
            FeastItem feastItem = FeastItemConverter.loadFeastItem(
                    AppContextHolder2.getAppContext(),
                    Integer.parseInt(packageId));
            title = TextUtils.isEmpty(feastItem.getTitle()) ? (String) data.get("title") : feastItem.getTitle();
            iconUrl = feastItem.getSmallIconUrl();
            picUrl = feastItem.getLargeIconUrl();
            // category is set only on this branch; the four map-backed ids keep it null.
            category = feastItem.getShortDescription();
        }
        // just for safe
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        if (TextUtils.isEmpty(iconUrl)) {
            iconUrl = "";
        }
        if (TextUtils.isEmpty(picUrl)) {
            picUrl = "";
        }
    }

    /**
     * GameListLayout reads this list and drops any recent game whose packageId appears in it.
     */
    public static List<String> hiddenGameIds = new ArrayList<>();

    public static List<Game> loadGames() {
        // Each call re-reads the remote list and builds new Game objects, so lists returned by
        // separate calls share no instances.
        List gameMaps = RemoteConfig.getList("Application", "GameCenter", "GameRecommend");
        List<Game> gameList = new ArrayList<>();
        for (int i = 0; i < gameMaps.size(); ++i) {
            gameList.add(new Game((Map) gameMaps.get(i)));
        }
        return gameList;
    }


    /**
     * Keeps remote-config order, and every call runs a full loadGames, including the FeastItem
     * lookups.
     */
    static List<Game> getTopGames() {
        List<Game> list = new ArrayList();
        List<Game> gameInfos = loadGames();
        for (int i = 0; i < gameInfos.size(); i++) {
            if (gameInfos.get(i).topGame) {
                list.add(gameInfos.get(i));
            }
        }
        return list;
    }

    /**
     * The complement of getTopGames, taken over a separate load: every game whose topGame is
     * false, in remote-config order.
     */
    static List<Game> getOtherGames() {
        List<Game> list = new ArrayList();
        List<Game> gameInfos = loadGames();
        for (int i = 0; i < gameInfos.size(); i++) {
            if (!gameInfos.get(i).topGame) {
                list.add(gameInfos.get(i));
            }
        }
        return list;
    }

    /**
     * createFromParcel and newArray delegate to the two helper methods, which build through the
     * private Parcel constructor.
     */
    public static final Creator<Game> CREATOR = new Creator<Game>() {
        public Game createGame(Parcel source) {
            return new Game(source);
        }

        public Game[] newGameArray(int size) {
            return new Game[size];
        }

        @Override
        public Game createFromParcel(Parcel in) {
            return createGame(in);
        }

        @Override
        public Game[] newArray(int size) {
            return newGameArray(size);
        }
    };

    /**
     * Must read fields in exactly the order writeToParcel writes them. Only these five fields
     * cross a Parcel, so a restored Game has topGame false and a null category and
     * topGameImageUrl.
     */
    private Game(Parcel in) {
        packageId = in.readString();
        title = in.readString();
        iconUrl = in.readString();
        picUrl = in.readString();
        landscape = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageId);
        dest.writeString(title);
        dest.writeString(iconUrl);
        dest.writeString(picUrl);
        dest.writeInt(landscape);
    }

    public String getPackageId() {
        return packageId;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTopGameImageUrl() {
        return topGameImageUrl;
    }

    /**
     * Null for the four map-backed ids, because only the FeastItem branch sets it.
     */
    public String getCategory() {
        return category;
    }

    public String toString() {
        return title + ", " + packageId + ", " + iconUrl + ", " + picUrl;
    }

    /**
     * Hashing and equality use only packageId, so two maps with the same id yield games that count
     * as the same in sets and contains checks.
     */
    @Override
    public int hashCode() {
        return packageId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        return ((Game) obj).packageId.equals(packageId);
    }
}
