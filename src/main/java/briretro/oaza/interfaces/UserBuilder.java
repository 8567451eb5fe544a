package briretro.oaza.interfaces;

import briretro.oaza.model.User;

/**
 * Each setup fragment checks its own input and then writes it into a shared User.
 */
public interface UserBuilder {

    /**
     * Validate View and inform user of about them uncompleted data.
     *
     * @return true if data has corresponding format.
     */
    boolean validate();

    /**
     * Sets view's data into user object. Make sure that this method is calls after validate().
     *
     * @param user object, which will be setted with View's data.
     */
    void updateUser(User user);
}
