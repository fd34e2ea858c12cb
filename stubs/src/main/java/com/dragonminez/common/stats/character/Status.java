// Stand-in for DragonMineZ's Status: character created, blocking, the selected action and whether it is
// charging; saved to and loaded from NBT, and copied on respawn.
package com.dragonminez.common.stats.character;

import com.dragonminez.common.stats.extras.ActionMode;

import net.minecraft.nbt.CompoundTag;

public class Status {
    private boolean hasCreatedCharacter;
    private boolean blocking;
    private boolean actionCharging;
    private ActionMode selectedAction = ActionMode.FORM;

    public boolean isHasCreatedCharacter() { return hasCreatedCharacter; }

    public void setHasCreatedCharacter(boolean created) { this.hasCreatedCharacter = created; }

    public boolean isBlocking() { return blocking; }

    public void setBlocking(boolean blocking) { this.blocking = blocking; }

    public boolean isActionCharging() { return actionCharging; }

    public void setActionCharging(boolean charging) { this.actionCharging = charging; }

    public ActionMode getSelectedAction() { return selectedAction; }

    public void setSelectedAction(ActionMode action) { this.selectedAction = action; }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("hasCreatedCharacter", hasCreatedCharacter);
        tag.m_128379_("blocking", blocking);
        tag.m_128379_("actionCharging", actionCharging);
        tag.m_128359_("selectedAction", selectedAction.name());
        return tag;
    }

    public void load(CompoundTag tag) {
        hasCreatedCharacter = tag.m_128471_("hasCreatedCharacter");
        blocking = tag.m_128471_("blocking");
        actionCharging = tag.m_128471_("actionCharging");
        selectedAction = ActionMode.valueOf(tag.m_128461_("selectedAction"));
    }

    public void copyFrom(Status other) {
        hasCreatedCharacter = other.hasCreatedCharacter;
        blocking = other.blocking;
        actionCharging = other.actionCharging;
        selectedAction = other.selectedAction;
    }
}
