// Stand-in of Minecraft 26.3's SubmitNodeStorage: records each submitted vertex, transformed, with its colour.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.rendertype.RenderType;

import org.joml.Vector3f;

public class SubmitNodeStorage implements SubmitNodeCollector {
    public record Vertex(Vector3f position, int argb) {}

    public final Map<RenderType, List<Vertex>> vertices = new LinkedHashMap<>();

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        List<Vertex> out = vertices.computeIfAbsent(renderType, t -> new ArrayList<>());
        // The renderer runs at once and its transformed vertices are kept, whereas Minecraft
        // stores the submission and runs it later in the frame. Normals and line widths are
        // discarded.
        renderer.render(poseStack.last(), new VertexConsumer() {
            public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
                out.add(new Vertex(pose.pose().transformPosition(x, y, z, new Vector3f()), 0xFFFFFFFF));
                return this;
            }
            public VertexConsumer setColor(int argb) {
                out.set(out.size() - 1, new Vertex(out.get(out.size() - 1).position(), argb));
                return this;
            }
            public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) { return this; }
            public VertexConsumer setLineWidth(float width) { return this; }
        });
    }

    /** Lines or quads submitted for a render type. */
    public int count(RenderType type) { return vertices.getOrDefault(type, List.of()).size() / (type.lines() ? 2 : 4); }
}
