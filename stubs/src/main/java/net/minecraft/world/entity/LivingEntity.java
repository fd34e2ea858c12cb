// Stand-in for Minecraft's LivingEntity: health, attributes, effects and a random source. hurt() posts
// LivingHurtEvent, takes the (possibly changed) amount unless cancelled, and at 0 health posts
// LivingDeathEvent and dies.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class LivingEntity extends Entity {
    private final AttributeMap attributes = new AttributeMap();
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private final RandomSource random = new RandomSource();
    private float health;

    public LivingEntity(EntityType type, Level level, UUID uuid, String name) {
        super(type, level, uuid, name);
        type.getAttributes().forEach(attributes::add);
        health = m_21233_();
    }

    public float m_21223_() { return health; }

    public void setHealth(float health) { this.health = Math.max(0, Math.min(m_21233_(), health)); }

    public float m_21233_() { return (float) m_21133_(Attributes.MAX_HEALTH); }

    /**
     * No LivingHealEvent is posted here, unlike Forge.
     */
    public void m_5634_(float amount) {
        if (health > 0) setHealth(health + amount);
    }

    /**
     * This replaces any existing instance, and durations never count down, whereas Minecraft
     * merges with an existing effect and expires effects.
     */
    public boolean m_7292_(MobEffectInstance effect) {
        effects.put(effect.effect(), effect);
        return true;
    }

    public MobEffectInstance getEffect(MobEffect effect) { return effects.get(effect); }

    public RandomSource m_217043_() { return random; }

    public AttributeMap m_21204_() { return attributes; }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.getInstance(attribute); }

    public double m_21133_(Attribute attribute) { return attributes.getInstance(attribute).getValue(); }

    @Override
    public boolean m_6084_() { return super.m_6084_() && health > 0; }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // There is no armor, absorption or invulnerability period here, whereas Minecraft ignores
        // quick repeated hits.
        if (!m_6084_()) return false;
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        setHealth(health - event.getAmount());
        if (health <= 0 && !MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) die();
        return true;
    }

    protected void die() { m_9236_().removeEntity(this); }

    @Override
    public void m_6074_() { m_6469_(m_9236_().m_269111_().m_287172_(), Float.MAX_VALUE); }
}
