// Stand-in for Minecraft's Player: keeps the chat and action-bar messages it receives, has entity
// reach, and attacks (AttackEntityEvent, then hurt with its attack damage) with a swing that recharges
// over 5 ticks. As in the host, the swing timer is reset before the hit lands.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public class Player extends LivingEntity {
    public final List<String> chat = new ArrayList<>();
    public final List<String> actionBar = new ArrayList<>();
    private int attackStrengthTicker = 100;

    public Player(Level level, UUID uuid, String name) {
        super(EntityType.PLAYER, level, uuid, name);
        m_21204_().add(ForgeMod.ENTITY_REACH.get(), ForgeMod.ENTITY_REACH.get().getDefaultValue());
    }

    @Override
    public void m_213846_(Component message) { chat.add(message.getString()); }

    public void m_5661_(Component message, boolean toActionBar) { (toActionBar ? actionBar : chat).add(message.getString()); }

    public float m_36403_(float partialTick) { return Math.min(1.0F, (attackStrengthTicker + partialTick) / 5.0F); }

    public void attack(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        attackStrengthTicker = 0;
        target.m_6469_(m_9236_().m_269111_().playerAttack(this), (float) m_21133_(Attributes.f_22281_));
    }

    @Override
    public void tick() {
        super.tick();
        attackStrengthTicker++;
    }
}
