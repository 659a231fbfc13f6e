/*
 * Builds and draws bricks that carry a special character. create either picks a subclass or
 * configures a plain CharacterBrick with the character's atlas entry, and layout then decides how
 * the brick is drawn. A square layout just enlarges the inherited sprite, while any other shape
 * builds a CellGrid that draws one textured quad per cell. CellGrid works out one
 * texture-coordinate array and one transform per cell when it is built. On each draw it copies
 * each array into the shared static quadBuffer and draws that cell under the brick's position and
 * angle.
 */
package com.brarotra.erasestacker.entities.bricks;

import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.sprite.BaseSprite;
import com.brarotra.framework.graphics.atlas.TextureRegion;
import com.brarotra.framework.graphics.transform.Scale;
import com.brarotra.framework.graphics.transform.TransformGroup;
import com.brarotra.framework.graphics.transform.Translate;
import com.brarotra.framework.math.MathUtil;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.util.ResourceNames;
import com.brarotra.supertumble.R;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class CharacterBrick extends Brick
{
    // shared texture coordinate buffer, refilled for each cell before drawing
    private static final float[] quadVertices = { 0, 0, 0, 1, 1, 0, 1, 1 };
    /**
     * The direct buffer GL reads; each cell's coordinates are put into it before the cell is drawn.
     * Cells are drawn one at a time, so one static buffer serves every brick.
     */
    private static final FloatBuffer quadBuffer = ResourceNames.createFloatBuffer(quadVertices);

    protected int columns;
    protected int rows;
    protected float cellSize;

    private CellGrid grid;

    protected CharacterBrick(float l, float b, float _w, float _h, int steps, float[][] points)
    {
        // The body is 15% larger than the given width and height, while x and y below use the
        // unenlarged size to find the centre of the l, b box.
        super(_w * 1.15f, _h * 1.15f);
        float x = l + 0.5f * _w;
        float y = b + 0.5f * _h;
        // All-integer arithmetic, exact because 180 is divisible by 4: each step is 45 degrees, so
        // steps = 2 gives 90.
        float angle = steps * 180 / 4;
        placeAt(x, y, angle, points);
    }

    /**
     * Pair, Fragile, Zoomin, Bomb and Color get their own subclasses, which set their own
     * character and atlas; every other character gets a plain CharacterBrick configured here.
     */
    public static CharacterBrick create(float l, float b, float _w, float _h, int steps, float[][] points, Brick.Character character)
    {
        CharacterBrick brick = null;
        switch (character)
        {
            case Pair:
                brick = new PairBrick(l, b, _w, _h, steps, points);
                break;
            case Fragile:
                brick = new FragileBrick(l, b, _w, _h, steps, points);
                break;
            case Zoomin:
                brick = new ZoominBrick(l, b, _w, _h, steps, points);
                break;
            case Bomb:
                brick = new BombBrick(l, b, _w, _h, steps, points);
                break;
            case Color:
                brick = new ColorBrick(l, b, _w, _h, steps, points);
                break;
            default:
                brick = new CharacterBrick(l, b, _w, _h, steps, points);
                brick.setCharacter(character);
                brick.setAtlas(textureFor(character));
                // Bouncy is the one case here that changes physics: restitution 1.0 makes its
                // collisions perfectly elastic.
                if (character.equals(Character.Bouncy))
                {
                    brick.getBody().setRestitution(1.0f);
                }
        }
        return brick;
    }

    public static Integer textureFor(Character character)
    {
        // Stays -1 for any character not listed in the switch.
        Integer res = -1;
        switch (character)
        {
            case Pair:
                res = R.array.altas1_rect_pair;
                break;
            case Fragile:
                res = R.array.altas1_rect_fragile;
                break;
            case Zoomin:
                res = R.array.altas1_rect_zoomin;
                break;
            case Bomb:
                res = R.array.altas1_rect_bomb;
                break;
            case Color:
                res = R.array.altas1_rect_color;
                break;
            case Bouncy:
                res = R.array.altas1_rect_bouncy;
                break;
            case Normal:
                res = R.array.altas1_rect_normal;
                break;
            case Untriggerable:
                res = R.array.altas1_rect_untriggerable;
                break;
        }
        return res;
    }

    /**
     * Until this runs, columns, rows and cellSize are 0 and grid is null, so draw takes the
     * inherited sprite path.
     */
    public void layout(int columns_, int rows_, float cellSize_)
    {
        columns = columns_;
        rows = rows_;
        cellSize = cellSize_;

        // Half the diagonal of the whole grid: 2 columns by 1 row of size 10 gives hypot(20, 10) /
        // 2, about 11.18.
        radius = 0.5f * MathUtil.hypot(columns * cellSize, rows * cellSize);
        // Square grids keep the single inherited sprite, resized with the same 1.15 margin as the
        // body; only other shapes get a CellGrid.
        if (columns == rows)
        {
            sprite.setWidth(columns * cellSize * 1.15f);
            sprite.setHeight(rows * cellSize * 1.15f);
        }
        else
        {
            // Texels trimmed from each inner cell edge in the atlas region; Fragile and Color use
            // 10 instead of 31.
            float gap = 31.0f;
            switch (getCharacter())
            {
                case Fragile:
                case Color:
                    gap = 10.0f;
                    break;
            }
            grid = new CellGrid(columns, rows, cellSize, gap, sprite);
        }
    }

    @Override
    public void draw(GL10 gl, float elapsed)
    {
        if (grid == null)
        {
            super.draw(gl, elapsed);
        }
        else if (isOnScreen())
        {
            // Source colour is added without multiplying by alpha, so the atlas texels are treated
            // as premultiplied.
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
            float pd = 0;
            // While highlighted, the pulse value both tilts the grid and sets alpha to |pd| / 2;
            // otherwise the grid is opaque and untilted.
            if (highlighted)
            {
                pd = pulse(elapsed);
                gl.glColor4f(1, 1, 1, Math.abs(pd) / 2);
            }
            else
                gl.glColor4f(1, 1, 1, 1);

            grid.draw(gl, getX(), getY(), pd + getAngle());
        }
    }

    /**
     * Keeps two parallel lists filled column by column, so index i belongs to cell (i / rows, i %
     * rows).
     */
    public static class CellGrid
    {
        private ArrayList transforms = new ArrayList();
        private ArrayList texCoords = new ArrayList();
        private final float size;
        private final float gap;
        private final BaseSprite texture;

        private final float scaleX;
        private final float scaleY;

        public CellGrid(int columns, int rows, float cellSize, float gap, BaseSprite texture)
        {
            size = cellSize;
            this.gap = gap;
            this.texture = texture;

            // Stretch for the whole grid: 0.3 / (n + 1) + 1 gives about 1.15 for one column and
            // 1.1 for two, nearing 1 as n grows.
            scaleX = 0.29999995f / (columns + 1) + 1;
            scaleY = 0.29999995f / (rows + 1) + 1;

            buildCells(columns, rows);
        }

        private void buildCells(int columns, int rows)
        {
            // Cells are centred on the brick's origin: with 2 columns of size 10, beginX is -10
            // and the centres fall at -5 and 5.
            float beginX = 0.5f * size * -columns;
            float beginY = 0.5f * size * -rows;

            // Every cell maps the whole atlas region, and only inner edges lose gap texels, so the
            // region's border shows only on the grid's outer edges.
            TextureRegion region = texture.getTextureFrame();

            Vector2 info = region.getTextureInfo();

            for (int c = 0; c < columns; ++c)
            {
                for (int r = 0; r < rows; ++r)
                {
                    // cell texture coordinates, trimmed by the gap on inner edges
                    float l = (region.getX() + (c == 0 ? 0 : gap)) / info.x;
                    float b = (region.getY() + (r == 0 ? 0 : gap)) / info.y;
                    // Dividing by the texture size turns texels into 0..1.
                    float right = (region.getX() + region.getWidth() - (c == columns - 1 ? 0 : gap)) / info.x;
                    float top = (region.getY() + region.getHeight() - (r == rows - 1 ? 0 : gap)) / info.y;
                    // Corner order matches quadVertices: bottom-left, top-left, bottom-right,
                    // top-right, as the triangle strip needs.
                    float[] texCoord = new float[] { l, b, l, top, right, b, right, top };
                    texCoords.add(texCoord);

                    TransformGroup wrapper = new TransformGroup();
                    // Moves to the cell centre, then scales the unit quad up to one cell.
                    wrapper.addChild(new Translate(beginX + size * (0.5f + c), beginY + size * (0.5f + r)));
                    wrapper.addChild(new Scale(size, size));
                    wrapper.loadIdentity(GraphicsContext.getInstance().getGL());
                    transforms.add(wrapper);
                }
            }
        }

        public void draw(GL10 gl, float x, float y, float angle)
        {
            // Starts from identity so every cell builds on the brick's own position, angle and
            // grid stretch.
            gl.glLoadIdentity();
            gl.glTranslatef(x, y, 0);
            gl.glRotatef(angle, 0, 0, 1);
            gl.glScalef(scaleX, scaleY, 1);

            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, GraphicsContext.getInstance().getVertexBuffer());
            texture.bindTexture();
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, quadBuffer);

            for (int i = 0; i < transforms.size(); i++)
            {
                // put advances the buffer position, so it is reset to 0 for GL to read this cell's
                // coordinates from the start.
                quadBuffer.put((float[]) texCoords.get(i)).position(0);
                TransformGroup wrapper = (TransformGroup) transforms.get(i);
                // Push and pop keep each cell's transform from adding to the next cell's.
                gl.glPushMatrix();
                wrapper.apply(gl);
                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                gl.glPopMatrix();
            }
        }
    }
}
