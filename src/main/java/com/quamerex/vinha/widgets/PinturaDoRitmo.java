package com.quamerex.vinha.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.core.graphics.PathParser;

/**
 * O orbe do widget de ritmo: um céu (sol ou lua com estrelas, nuvens e colinas)
 * recortado num círculo, dentro de um halo e com um aro luminoso por cima; e os
 * ícones desenhados do widget.
 */
final class PinturaDoRitmo {
  private PinturaDoRitmo() {}

  static final int OURO = 0xFFF4C95D;
  static final int OURO_DO_PONTO = 0xFFE0B85E;

  /** os gradientes verticais do céu, um por índice. */
  private static final int[][] CEU = {
      {0xFF1D2147, 0xFF5B3D6E, 0xFFD9707A, 0xFFF7B267, 0xFFFFD9A0},
      {0xFF3F6FB5, 0xFF7FA9DC, 0xFFF3DCB0, 0xFFFBE7C4},
      {0xFF2A78D2, 0xFF62A8EE, 0xFFCFE7FB},
      {0xFF34457A, 0xFFB8667A, 0xFFF08A4B, 0xFFFFC46B},
      {0xFF050816, 0xFF0F1733, 0xFF1C2A52},
  };
  /**
   * Each row must have the same length as the CEU row at the same index, since LinearGradient
   * needs as many positions as colors.
   */
  private static final float[][] POSICOES = {
      {0f, 0.42f, 0.68f, 0.84f, 1f},
      {0f, 0.50f, 0.88f, 1f},
      {0f, 0.50f, 1f},
      {0f, 0.45f, 0.74f, 1f},
      {0f, 0.60f, 1f},
  };
  /**
   * [0] colors the back hill and starts the front hill's gradient; [1] ends that gradient.
   */
  private static final int[][] COLINA = {
      {0xFF3A2634, 0xFF1C1219},
      {0xFF3C4A37, 0xFF1F2A1E},
      {0xFF3F5A3A, 0xFF223321},
      {0xFF4A2F2A, 0xFF231613},
      {0xFF0D1224, 0xFF05070F},
  };
  /** o sol (cx, cy, r) dentro do viewBox 100×100; null onde é noite. */
  private static final float[][] SOL = {
      {50f, 74f, 11f},
      {35f, 40f, 10f},
      {50f, 28f, 9.5f},
      {64f, 58f, 11f},
      null,
  };
  private static final int[] BORDA_DO_SOL = {0xFFFF9E5E, 0xFFFFD36A, 0xFFFFF4C4, 0xFFFF9A3C,
      0x00000000};
  /** a cor do clarão atrás do sol (o alfa é aplicado no gradiente). */
  private static final int[] CLARAO = {0x00FFB27A, 0x00FFF1C2, 0x00FFFFFF, 0x00FFC98A,
      0x00000000};
  /** o aro e o halo de cada orbe. */
  private static final int[] ARO = {0xE6FFAA82, 0xF2FFD678, 0xFAFFF4D2, 0xE6FFB05A,
      0xD9C8D4F0};
  /**
   * orbe reads this alpha byte to build its 35% stop.
   */
  private static final int[] HALO = {0x80FF8C64, 0x99FFBE46, 0x9EFFE496, 0x80F08C3C,
      0x6696AAE6};
  /** estrelas do céu (x, y, r) em viewBox 100. */
  private static final float[][] ESTRELAS = {
      {18f, 22f, 0.9f}, {30f, 12f, 0.6f}, {44f, 30f, 0.5f},
      {80f, 18f, 0.8f}, {86f, 44f, 0.6f}, {22f, 46f, 0.7f},
      {70f, 10f, 0.5f}, {12f, 36f, 0.4f}, {58f, 16f, 0.6f}, {92f, 30f, 0.5f},
  };

  /** troca o alfa de uma cor ARGB pela fração dada (0..1). */
  private static int comAlfa(int cor, float f) {
      // f must stay in 0..1 so the rounded value fits the alpha byte; for example 0.45 gives
      // round(114.75) = 115.
      return (cor & 0x00FFFFFF) | (Math.round(f * 255f) << 24);
  }

  /**
   * O orbe: o halo radial até a borda do quadro, o céu recortado num círculo (39% do
   * lado) na escala do viewBox 100, e o aro luminoso por cima. Devolvido já em px.
   */
  static Bitmap orbe(Context contexto, int indice, float dp) {
      float densidade = contexto.getResources().getDisplayMetrics().density;
      int px = Math.max(1, Math.round(dp * densidade));
      Bitmap tela = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
      Canvas c = new Canvas(tela);
      float cen = px / 2f;
      // The sky disc has a radius of 39% of the side, leaving the outer ring of the square for the
      // halo.
      float orla = px * 0.39f;

      // o halo: a radial até a borda do quadro, sumindo no fim.
      Paint halo = new Paint(Paint.ANTI_ALIAS_FLAG);
      // The halo is solid to 74% of the radius, fades to 35% of its own alpha at 86%, and is
      // transparent at the edge. With alpha 0x80 that stop is round(128/255 × 0.35 × 255) = 45.
      halo.setShader(new RadialGradient(cen, cen, cen,
          new int[]{HALO[indice], HALO[indice],
              comAlfa(HALO[indice], (HALO[indice] >>> 24) / 255f * 0.35f), 0x00000000},
          new float[]{0f, 0.74f, 0.86f, 1f}, Shader.TileMode.CLAMP));
      c.drawCircle(cen, cen, cen, halo);

      // o céu recortado na orla, na escala do viewBox 100.
      c.save();
      Path recorte = new Path();
      recorte.addCircle(cen, cen, orla, Path.Direction.CW);
      c.clipPath(recorte);
      // The origin moves to the clip box's top-left, and s maps 100 units onto the diameter; for
      // example px 200 gives orla 78 and s 1.56.
      c.translate(cen - orla, cen - orla);
      ceu(c, indice, 2f * orla / 100f);
      c.restore();

      // o aro luminoso.
      Paint aro = new Paint(Paint.ANTI_ALIAS_FLAG);
      aro.setStyle(Paint.Style.STROKE);
      aro.setStrokeWidth(1.5f * densidade);
      aro.setColor(ARO[indice]);
      aro.setShadowLayer(4f * densidade, 0, 0, HALO[indice]);
      c.drawCircle(cen, cen, orla, aro);
      return tela;
  }

  private static Paint pincel(int cor) {
      Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
      p.setColor(cor);
      return p;
  }

  private static Paint macio(int cor, float raio) {
      Paint p = pincel(cor);
      // The blur is set only for a positive radius, since BlurMaskFilter rejects a radius ≤ 0.
      if (raio > 0) p.setMaskFilter(new BlurMaskFilter(raio, BlurMaskFilter.Blur.NORMAL));
      return p;
  }

  private static void elipse(Canvas c, float s, float cx, float cy, float rx, float ry, Paint p) {
      // Coordinates are in viewBox units and are scaled by s here.
      c.drawOval(new RectF((cx - rx) * s, (cy - ry) * s, (cx + rx) * s, (cy + ry) * s), p);
  }

  /** o céu: gradiente de fundo, sol (ou lua e estrelas), nuvens e as duas colinas. */
  private static void ceu(Canvas c, int i, float s) {
      Paint fundo = new Paint();
      fundo.setShader(new LinearGradient(0, 0, 0, 100f * s, CEU[i], POSICOES[i],
          Shader.TileMode.CLAMP));
      c.drawRect(0, 0, 100f * s, 100f * s, fundo);

      // A null sun means night: stars and the moon are drawn instead of the sun.
      if (SOL[i] == null) {
          Paint neve = pincel(0xFFEEF3FF);
          for (int k = 0; k < ESTRELAS.length; k++) {
              // Star alpha cycles 255, 170, 110 with k % 3.
              neve.setAlpha(k % 3 == 0 ? 255 : k % 3 == 1 ? 170 : 110);
              float[] e = ESTRELAS[k];
              c.drawCircle(e[0] * s, e[1] * s, e[2] * s, neve);
          }
          lua(c, s);
      } else {
        float sx = SOL[i][0] * s, sy = SOL[i][1] * s, sr = SOL[i][2] * s;
        Paint clarao = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The glow reaches 3.4 sun radii, fading in alpha from 0.95 to 0.45 at 35% and to 0 at the
        // edge.
        clarao.setShader(new RadialGradient(sx, sy, 3.4f * sr,
            new int[]{comAlfa(CLARAO[i], 0.95f), comAlfa(CLARAO[i], 0.45f),
                comAlfa(CLARAO[i], 0f)}, new float[]{0f, 0.35f, 1f}, Shader.TileMode.CLAMP));
        c.drawCircle(sx, sy, 3.4f * sr, clarao);

        // doze raios ovais em volta do sol.
        Paint feixe = macio(0xFFFFFFFF, 0.7f * s);
        feixe.setAlpha(89);
        for (int k = 0; k < 12; k++) {
            c.save();
            c.rotate(k * 30f, sx, sy);
            // Each ray is 1.8 units wide and 3 sun radii long, centered 2.2 sun radii above the
            // sun. Twelve 30° turns cover the full circle.
            c.drawOval(new RectF(sx - 0.9f * s, sy - 2.2f * sr - 1.5f * sr, sx + 0.9f * s,
                sy - 2.2f * sr + 1.5f * sr), feixe);
            c.restore();
        }

        Paint astro = new Paint(Paint.ANTI_ALIAS_FLAG);
        astro.setShader(new RadialGradient(sx - 0.16f * sr, sy - 0.20f * sr, 1.24f * sr,
            new int[]{0xFFFFFFFF, 0xFFFFF6D6, BORDA_DO_SOL[i]}, new float[]{0f, 0.45f, 1f},
            Shader.TileMode.CLAMP));
        c.drawCircle(sx, sy, sr, astro);

        // Index 0 gets no small dots. The first dot mirrors the sun through the center, and the
        // second sits halfway between sun and center, shifted 8. For the sun at (50, 28): (50, 72)
        // and (58, 47).
        if (i != 0) {
            Paint po = pincel(0xFFFFF6D6);
            po.setAlpha(45);
            c.drawCircle((100f - SOL[i][0]) * s, (100f - SOL[i][1]) * s, 2.4f * s, po);
            Paint ps = pincel(0xFFFFFFFF);
            ps.setAlpha(51);
            c.drawCircle(((SOL[i][0] + 50f) / 2f + 8f) * s, ((SOL[i][1] + 50f) / 2f + 8f) * s,
                1.3f * s, ps);
        }

      }

      // Index 4 gets no clouds, and index 0 gets fainter ones. The third cloud is drawn at 80%: 72
      // or 122.
      if (i != 4) {
          int alfaN = i == 0 ? 90 : 153;
          Paint nuvem = macio(0xFFFFFFFF, 2.4f * s);
          nuvem.setAlpha(alfaN);
          elipse(c, s, 70f, 30f, 12f, 3.6f, nuvem);
          elipse(c, s, 64f, 28f, 6f, 3.2f, nuvem);
          nuvem.setAlpha(Math.round(alfaN * 0.8f));
          elipse(c, s, 24f, 56f, 10f, 2.8f, nuvem);
      }

      // The back hill comes first; the front hill, drawn after it, covers its lower part.
      Path colina = new Path();
      colina.moveTo(0, 76f * s);
      colina.quadTo(18f * s, 66f * s, 36f * s, 72f * s);
      colina.quadTo(54f * s, 78f * s, 70f * s, 70f * s);
      colina.quadTo(86f * s, 62f * s, 100f * s, 68f * s);
      colina.lineTo(100f * s, 100f * s);
      colina.lineTo(0, 100f * s);
      colina.close();
      Paint pa = pincel(COLINA[i][0]);
      pa.setAlpha(217);
      c.drawPath(colina, pa);

      Path frente = new Path();
      frente.moveTo(0, 84f * s);
      frente.quadTo(22f * s, 74f * s, 44f * s, 81f * s);
      frente.quadTo(66f * s, 88f * s, 82f * s, 78f * s);
      frente.quadTo(98f * s, 68f * s, 100f * s, 80f * s);
      frente.lineTo(100f * s, 100f * s);
      frente.lineTo(0, 100f * s);
      frente.close();
      Paint pf = new Paint(Paint.ANTI_ALIAS_FLAG);
      // The front hill's gradient runs from y = 76 to 100, so the part above 76 takes the first
      // color.
      pf.setShader(new LinearGradient(0, 76f * s, 0, 100f * s,
          COLINA[i][0], COLINA[i][1], Shader.TileMode.CLAMP));
      c.drawPath(frente, pf);
  }

  /** a lua do céu de noite: brilho radial, disco, crateras e a sombra da fase. */
  private static void lua(Canvas c, float s) {
      float cx = 62f * s, cy = 36f * s, r = 15f * s;
      Paint ar = new Paint(Paint.ANTI_ALIAS_FLAG);
      ar.setShader(new RadialGradient(cx, cy, 32f * s,
          0x8CCFDCFF, 0x00CFDCFF, Shader.TileMode.CLAMP));
      c.drawCircle(cx, cy, 32f * s, ar);
      Paint disco = new Paint(Paint.ANTI_ALIAS_FLAG);
      disco.setShader(new RadialGradient(59f * s, 32.4f * s, 21f * s,
          new int[]{0xFFFBFAF3, 0xFFDEDBD0, 0xFFA8A497}, new float[]{0f, 0.55f, 1f},
          Shader.TileMode.CLAMP));
      c.drawCircle(cx, cy, r, disco);
      // The clip keeps the craters and the phase shadow inside the disc.
      c.save();
      Path limb = new Path();
      limb.addCircle(cx, cy, r, Path.Direction.CW);
      c.clipPath(limb);
      Paint m = macio(0xFFB9B4A6, 0.7f * s);
      m.setAlpha(115);
      elipse(c, s, 58f, 32f, 4f, 3f, m);
      Paint m2 = macio(0xFFB3AE9F, 0.7f * s);
      m2.setAlpha(102);
      elipse(c, s, 66f, 40f, 3.2f, 2.4f, m2);
      Paint poco = pincel(0xFFA39E90);
      poco.setAlpha(140);
      c.drawCircle(65f * s, 30f * s, 1.4f * s, poco);
      poco.setAlpha(128);
      c.drawCircle(57f * s, 41f * s, 1f * s, poco);
      c.drawCircle(69f * s, 35f * s, 0.8f * s, poco);
      Paint sombra = macio(0xFF0C1430, 2.4f * s);
      sombra.setAlpha(224);
      // The shadow center lies 11 units left of the disc center with a slightly larger radius, so
      // only a lit crescent on the right remains.
      c.drawCircle(51f * s, 32f * s, 15.5f * s, sombra);
      c.restore();
  }

  /**
   * Os ícones do widget, traçados a partir de caminhos SVG (viewBox 24). {@code id}
   * escolhe o ícone; {@code noPonto} pinta em ouro com brilho, senão em branco
   * translúcido.
   */
  static Bitmap icone(Context contexto, int id, boolean noPonto, float dp) {
      int px = Math.max(1, Math.round(dp * contexto.getResources().getDisplayMetrics().density));
      Bitmap tela = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
      Canvas c = new Canvas(tela);
      // For example 56 px gives f = 2, so the 2-unit margin is 4 px.
      float f = px / 28f; // viewBox 24 com 2 de margem de cada lado
      // The translate comes before the scale, so the margin is in px (2f) and the later drawing is
      // in viewBox units.
      c.translate(2f * f, 2f * f);
      c.scale(f, f);
      int cor = noPonto ? OURO : 0xD1FFFFFF;
      Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
      p.setStyle(Paint.Style.STROKE);
      p.setStrokeWidth(noPonto ? 1.9f : 1.6f);
      p.setStrokeCap(Paint.Cap.ROUND);
      p.setStrokeJoin(Paint.Join.ROUND);
      p.setColor(cor);
      Paint cheio = new Paint(Paint.ANTI_ALIAS_FLAG);
      cheio.setColor(cor);
      if (noPonto) {
          // Both paints get the glow, so filled shapes and strokes match.
          p.setShadowLayer(3f, 0, 0, 0xBFF4C95D);
          cheio.setShadowLayer(3f, 0, 0, 0xBFF4C95D);
      }
      // as formas cheias primeiro; os traçados por cima
      if (id == 1) c.drawCircle(12f, 12f, 4f, cheio);
      if (id == 2) c.drawCircle(12f, 12f, 3.4f, p);
      if (id == 4) { // a lua crescente
          Path lua = PathParser.createPathFromPathData(
              "M15.5 4.2a8 8 0 1 0 4.3 11.6a6.3 6.3 0 0 1 -4.3 -11.6Z");
          if (lua != null) c.drawPath(lua, cheio);
      }
      // id indexes TRACOS and must be 0..4; ids 1, 2 and 4 add a shape drawn before these strokes.
      Path traços = PathParser.createPathFromPathData(TRACOS[id]);
      if (traços != null) c.drawPath(traços, p);
      return tela;
  }

  /** os traços (viewBox 24) de cada um dos 5 ícones. */
  private static final String[] TRACOS = {
      "M5 16a7 7 0 0 1 14 0M3 16h18M12 5v2.5M5.2 8.6l1.7 1.7M18.8 8.6l-1.7 1.7",
      "M12 3v2M12 19v2M3 12h2M19 12h2M5.6 5.6l1.4 1.4M17 17l1.4 1.4M5.6 18.4L7 17M17 7l1.4-1.4",
      "M12 2.8v2.4M12 18.8v2.4M2.8 12h2.4M18.8 12h2.4M5.5 5.5l1.7 1.7M16.8 16.8l1.7 1.7"
          + "M5.5 18.5l1.7-1.7M16.8 7.2l1.7-1.7",
      "M11 3.5c0.6 3.8 2.2 5.4 6 6c-3.8 0.6 -5.4 2.2 -6 6c-0.6 -3.8 -2.2 -5.4 -6 -6"
          + "c3.8 -0.6 5.4 -2.2 6 -6ZM18.5 15.5c0.2 1.3 0.8 1.9 2 2c-1.2 0.2 -1.8 0.8 -2 2"
          + "c-0.2 -1.2 -0.8 -1.8 -2 -2c1.2 -0.1 1.8 -0.7 2 -2Z",
      "M18.5 3.5v2M17.5 4.5h2",
  };

}
