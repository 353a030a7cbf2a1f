package com.quamerex.vinha.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Desenhos dos widgets pintados à mão num {@link Bitmap}: o título iridescente e o
 * anel de progresso.
 */
final class Pintura {
  /** O gradiente iridescente usado no título e no arco do anel. */
  static final int[] IRIDESCENTE = {
      0xFFEFEBA0, 0xFFE3E5D9, 0xFFE2C7DE, 0xFFBFCDE8,
  };

  private Pintura() {}

  /**
   * O título do widget: o texto pintado com o gradiente iridescente, num bitmap do
   * tamanho medido do texto (com 1 px de folga de cada lado).
   */
  static Bitmap textoIridescente(Context contexto, String texto, float tamanhoEmSp) {
      DisplayMetrics m = contexto.getResources().getDisplayMetrics();
      Paint nanquim = new Paint(Paint.ANTI_ALIAS_FLAG);
      nanquim.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tamanhoEmSp, m));
      nanquim.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
      Paint.FontMetrics fm = nanquim.getFontMetrics();
      // a altura vem das métricas da fonte, não da caixa do texto, para não cortar letras.
      int largura = Math.max(1, (int) Math.ceil(nanquim.measureText(texto)) + 2);
      // The height spans ascent to descent, and ascent is negative, so the difference is the full
      // line height. Math.max keeps both sides at least 1, because createBitmap rejects a zero
      // size. Empty text still yields a width of 2.
      int altura = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent));

      Bitmap tela = Bitmap.createBitmap(m, largura, altura, Bitmap.Config.ARGB_8888);
      nanquim.setShader(new LinearGradient(0, 0, largura, altura, IRIDESCENTE,
          null, Shader.TileMode.CLAMP));
      // The baseline sits at -ascent, so the top of the ascent touches row 0. x = 1 leaves the 1
      // px margin on the left.
      new Canvas(tela).drawText(texto, 1f, -fm.ascent, nanquim);
      return tela;
  }

  /**
   * O anel de progresso: brilho radial ao fundo, trilha tênue e o arco iridescente,
   * que parte do topo e cobre a fração (limitada a 0..1) do círculo.
   */
  static Bitmap anel(Context contexto, double fracao) {
      DisplayMetrics m = contexto.getResources().getDisplayMetrics();
      float densidade = m.density;
      // The square is 72 dp; at density 2.75 that is round(198) = 198 px.
      int px = Math.max(1, Math.round(72f * densidade));
      Bitmap tela = Bitmap.createBitmap(m, px, px, Bitmap.Config.ARGB_8888);
      Canvas c = new Canvas(tela);
      float cen = px / 2f;

      Paint brilho = new Paint(Paint.ANTI_ALIAS_FLAG);
      // 36 dp is half of the 72 dp side, so the glow reaches the edges and does not go past them.
      float raioBrilho = densidade * 36f;
      brilho.setShader(new RadialGradient(cen, cen, raioBrilho,
          new int[]{0x1FE3E5D9, 0x00E3E5D9}, null, Shader.TileMode.CLAMP));
      c.drawCircle(cen, cen, raioBrilho, brilho);

      // 29 dp plus half the 4.5 dp stroke is 31.25 dp. That leaves room inside the 36 dp half-side
      // for the round caps and the 3 dp shadow.
      float raio = 29f * densidade;
      float espessura = 4.5f * densidade;
      Paint trilha = new Paint(Paint.ANTI_ALIAS_FLAG);
      trilha.setStyle(Paint.Style.STROKE);
      trilha.setStrokeWidth(espessura);
      trilha.setColor(0x0FFFFFFF);
      c.drawCircle(cen, cen, raio, trilha);

      // The fraction is clamped to 0..1. A NaN fraction stays NaN, fails the > 0 test, and draws
      // only the track.
      float progresso = (float) Math.max(0.0, Math.min(fracao, 1.0));
      if (progresso > 0f) {
          RectF caixa = new RectF(cen - raio, cen - raio, cen + raio, cen + raio);
          Paint arco = new Paint(Paint.ANTI_ALIAS_FLAG);
          arco.setStyle(Paint.Style.STROKE);
          arco.setStrokeWidth(espessura);
          arco.setStrokeCap(Paint.Cap.ROUND);
          arco.setShader(new LinearGradient(caixa.left, caixa.top, caixa.right, caixa.bottom,
              IRIDESCENTE, null, Shader.TileMode.CLAMP));
          arco.setShadowLayer(densidade * 3f, 0, 0, 0x59E3E5D9);
          // -90° starts at the top and the sweep runs clockwise; 0.25 sweeps 90°.
          c.drawArc(caixa, -90f, progresso * 360f, false, arco);
      }
      return tela;
  }
}
