package unnamed;

/**
 * The signed-in user as stored under USER_DATA: id, display name and avatar picture url.
 */
public class AvatarData {
    private String id = "";
    private String name = "";
    private String avatar = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
