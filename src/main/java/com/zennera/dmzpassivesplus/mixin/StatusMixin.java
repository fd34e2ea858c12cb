/*
 * Adds four extra values to the dragonminez Status object: a custom action string, an absorbed
 * energy amount and two long time values. They are exposed through the ICustomActionStatus and
 * IKiAbsorptionStatus accessors, and callers reach them by casting a Status to one of those
 * interfaces, as the copyFrom hook and the networking handler do. The values follow the host's own
 * lifecycle: save appends them to the tag it returns, load reads them back after the host's own
 * load, and copyFrom carries them over when one Status is copied into another.
 */
package com.zennera.dmzpassivesplus.mixin;

import com.dragonminez.common.stats.character.Status;
import com.zennera.dmzpassivesplus.ICustomActionStatus;
import com.zennera.dmzpassivesplus.IKiAbsorptionStatus;

import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Status.class, remap = false)
public abstract class StatusMixin implements ICustomActionStatus, IKiAbsorptionStatus {
    /**
     * Starts as the empty string, and the setter turns null into the empty string as well, so save
     * writes a real string unless load put something else there.
     */
    @Unique private String dmz_passives_plus$customAction = "";
    /**
     * Plain holders with no range checks; whatever the setters receive, including negatives, is
     * kept and saved as is.
     */
    @Unique private double dmz_passives_plus$absorbedEnergy = 0.0;
    @Unique private long dmz_passives_plus$lastAbsorbTime = 0;
    @Unique private long dmz_passives_plus$overlimitTime = 0;

    @Override
    @Unique
    public String dmz_passives_plus$getCustomAction() { return this.dmz_passives_plus$customAction; }

    @Override
    @Unique
    public void dmz_passives_plus$setCustomAction(String action) { this.dmz_passives_plus$customAction = action != null ? action : ""; }

    @Override
    @Unique
    public double dmz_passives_plus$getAbsorbedEnergy() { return this.dmz_passives_plus$absorbedEnergy; }

    @Override
    @Unique
    public void dmz_passives_plus$setAbsorbedEnergy(double amount) { this.dmz_passives_plus$absorbedEnergy = amount; }

    @Override
    @Unique
    public long dmz_passives_plus$getLastAbsorbTime() { return this.dmz_passives_plus$lastAbsorbTime; }

    @Override
    @Unique
    public void dmz_passives_plus$setLastAbsorbTime(long time) { this.dmz_passives_plus$lastAbsorbTime = time; }

    @Override
    @Unique
    public long dmz_passives_plus$getOverlimitTime() { return this.dmz_passives_plus$overlimitTime; }

    @Override
    @Unique
    public void dmz_passives_plus$setOverlimitTime(long time) { this.dmz_passives_plus$overlimitTime = time; }

    /**
     * Runs at the end of the host save and adds to the tag that call returns, so the extras are
     * stored in the same tag as the host's fields. The prefixed keys keep them apart from the
     * host's keys. If the host returned no tag, nothing is written.
     */
    @Inject(method = "save", at = @At("TAIL"))
    private void onSave(CallbackInfoReturnable<CompoundTag> cir) {
        CompoundTag nbt = cir.getReturnValue();
        if (nbt != null) {
            nbt.m_128359_("dmz_passives_plus$customAction", this.dmz_passives_plus$customAction);
            nbt.m_128347_("dmz_passives_plus$absorbedEnergy", this.dmz_passives_plus$absorbedEnergy);
            nbt.m_128356_("dmz_passives_plus$lastAbsorbTime", this.dmz_passives_plus$lastAbsorbTime);
            nbt.m_128356_("dmz_passives_plus$overlimitTime", this.dmz_passives_plus$overlimitTime);
        }
    }

    /**
     * Runs after the host load has finished. The custom action is read only when its key is
     * present, so a tag without that key leaves the current value in place. The three numbers are
     * read with no presence check.
     */
    @Inject(method = "load", at = @At("TAIL"))
    private void onLoad(CompoundTag nbt, CallbackInfo ci) {
        if (nbt.m_128441_("dmz_passives_plus$customAction")) {
            this.dmz_passives_plus$customAction = nbt.m_128461_("dmz_passives_plus$customAction");
        }
        this.dmz_passives_plus$absorbedEnergy = nbt.m_128459_("dmz_passives_plus$absorbedEnergy");
        this.dmz_passives_plus$lastAbsorbTime = nbt.m_128454_("dmz_passives_plus$lastAbsorbTime");
        this.dmz_passives_plus$overlimitTime = nbt.m_128454_("dmz_passives_plus$overlimitTime");
    }

    /**
     * Copies the extras after the host copy has run. Each group has its own interface check, and
     * both checks pass whenever the other Status carries this mixin. The custom action is copied
     * as the other Status returns it, so no null-to-empty mapping happens here.
     */
    @Inject(method = "copyFrom", at = @At("TAIL"))
    private void onCopyFrom(Status other, CallbackInfo ci) {
        if (other instanceof ICustomActionStatus customOther) {
            this.dmz_passives_plus$customAction = customOther.dmz_passives_plus$getCustomAction();
        }
        if (other instanceof IKiAbsorptionStatus kiOther) {
            this.dmz_passives_plus$absorbedEnergy = kiOther.dmz_passives_plus$getAbsorbedEnergy();
            this.dmz_passives_plus$lastAbsorbTime = kiOther.dmz_passives_plus$getLastAbsorbTime();
            this.dmz_passives_plus$overlimitTime = kiOther.dmz_passives_plus$getOverlimitTime();
        }
    }
}
